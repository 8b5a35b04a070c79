/*
 * Opens the Facebook mobile site in a full-screen WebView with JavaScript on, answers ad requests
 * with an empty resource and exposes NativeAdsBridge to page scripts. After each page load, a
 * session cookie that carries the Facebook identifier is saved in Realm as the current account,
 * and every other stored account is unmarked. The start page is the intent's data URI when there
 * is one; a tapped notification from CheckHeadUpNotificationsTask arrives this way.
 */
package io.friendly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.thefinestartist.utils.content.ContextUtil;

import io.friendly.model.provider.UsersFacebookProvider;
import io.friendly.realm.model.user.RealmFacebookUser;
import io.friendly.user.UserGlobalPreference;
import io.friendly.user.UserPreference;
import io.friendly.util.helper.AdBlocker;
import io.friendly.util.helper.Theme;
import io.friendly.util.helper.URL;
import io.friendly.webview.jsbridge.NativeAdsBridge;
import io.realm.Realm;

import org.apache.commons.lang3.StringUtils;

/**
 * Launcher: the Facebook mobile site in a WebView, with ads blocked and the native ads bridge.
 */
public class BaseActivity extends Activity {

    private static final String LEVEL = "tab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextUtil.init(this);
        if (UserPreference.getAMOLEDModeEnabled(this)) {
            Theme.AMOLEDStatusBar(this);
        } else {
            Theme.regularStatusBar(this);
        }
        // The ad blocker is set up before the first load, because every request the WebView makes
        // goes through AdBlocker.isAd below.
        AdBlocker.init(this);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(UserGlobalPreference.decideUserAgent(this, LEVEL));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A matched ad URL gets an empty response, so nothing of the ad loads. Other
                // requests fall through to the default handling.
                return AdBlocker.isAd(request.getUrl().toString())
                        ? AdBlocker.createEmptyResource()
                        : super.shouldInterceptRequest(view, request);
            }

            // A logged-in session becomes the current account; one already stored under its id
            // keeps its other values.
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookie = URL.getFacebookCookies(BaseActivity.this);
                if (cookie != null && cookie.contains(URL.FACEBOOK_IDENTIFIER)) {
                    // The appended ";" lets substringBetween find the id when the identifier is
                    // the cookie's last entry. Without it there is no closing delimiter and the
                    // result is null.
                    String id = StringUtils.substringBetween(cookie + ";", URL.FACEBOOK_IDENTIFIER, ";");
                    UsersFacebookProvider provider = new UsersFacebookProvider(UsersFacebookProvider.Provider.REALM, BaseActivity.this, "BaseActivity");
                    RealmFacebookUser user = new RealmFacebookUser(id, "", cookie, "", true, "");
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // The stored users are managed objects, so unmarking them has to happen inside
                    // the open transaction.
                    for (RealmFacebookUser stored : provider.getAllRealmUsers()) {
                        stored.setCurrent(false);
                        if (id.equals(stored.getFacebookId())) {
                            user = stored;
                        }
                    }
                    user.setFacebookCookie(cookie);
                    user.setCurrent(true);
                    realm.commitTransaction();
                    // addUser opens its own transaction, so it runs only after the commit above; a
                    // nested beginTransaction on the same thread is not allowed.
                    provider.addUser(user);
                }
            }
        });
        // An added interface only reaches pages loaded afterwards, so it is added before loadUrl.
        webView.addJavascriptInterface(new NativeAdsBridge(this), "NativeAdsBridge");
        setContentView(webView);
        // getDataString is null for a plain launch, and then PAGE_URL is loaded.
        String link = getIntent().getDataString();
        webView.loadUrl(link != null ? link : URL.PAGE_URL);

        UserPreference.updateService(this);
    }
}

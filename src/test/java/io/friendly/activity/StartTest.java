/*
 * Launches the main activity and checks its start path. The WebView must carry the saved user
 * agent and the JavaScript bridge and load the first page. The fallback notification service must
 * be started. A link from a tapped notification must open, and requests to listed ad hosts must
 * get an empty body.
 */
package io.friendly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.FacebookSdk;

import io.friendly.service.support.SupportNotificationService;
import io.friendly.user.UserGlobalPreference;
import io.friendly.util.helper.AdBlocker;
import io.friendly.util.helper.URL;
import io.friendly.webview.jsbridge.NativeAdsBridge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsFacebookWithAgentBridgeAdBlockingAndSchedulesNotifications() throws Exception {
        // keep the SDK's start-up requests off the network
        FacebookSdk.setExecutor(command -> { });
        // Saved before launch, so the assert below shows that the WebView takes its agent from
        // this setting.
        UserGlobalPreference.saveDefaultUserAgent(RuntimeEnvironment.getApplication(), "TestAgent/1.0");

        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL.PAGE_URL, shadow.getLastLoadedUrl());
        assertEquals("TestAgent/1.0", webView.getSettings().getUserAgentString());
        assertTrue(shadow.getJavascriptInterface("NativeAdsBridge") instanceof NativeAdsBridge);

        // notifications are on by default; without Play Services the fallback service is started
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SupportNotificationService.class.getName(), service.getComponent().getClassName());

        // a tapped notification opens the app at its link
        Intent tap = new Intent(activity, BaseActivity.class).setData(Uri.parse("https://m.facebook.com/messages/"));
        // A second launch with a data URL loads that URL instead of the start page.
        BaseActivity opened = Robolectric.buildActivity(BaseActivity.class, tap).setup().get();
        assertEquals("https://m.facebook.com/messages/", shadowOf((WebView) ((ViewGroup)
                opened.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        // The first line of the bundled block list gives a host that must be blocked.
        String adHost = new BufferedReader(new InputStreamReader(
                activity.getAssets().open("io.friendly.adblock.txt"))).readLine();
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s until the blocker reports that host, so interception is
        // not checked before the list is ready.
        while (!AdBlocker.isAd("https://" + adHost + "/") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        WebViewClient client = shadow.getWebViewClient();
        // A subdomain of the listed host is blocked as well.
        WebResourceResponse blocked = client.shouldInterceptRequest(webView, request("https://ads." + adHost + "/banner.js"));
        assertNotNull(blocked);
        // Blocked requests get an empty plain text body, so the first read already returns end of
        // stream.
        assertEquals("text/plain", blocked.getMimeType());
        assertEquals(-1, blocked.getData().read());
        // null lets the WebView fetch the page itself.
        assertNull(client.shouldInterceptRequest(webView, request("https://m.facebook.com/home.php")));
    }

    /**
     * Builds a request where only the URL varies: a GET that is not the main frame, not a
     * redirect, has no gesture and has no headers.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}

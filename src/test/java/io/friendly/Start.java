package io.friendly;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookSdk;

import io.friendly.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Example runner (README): Robolectric, standing for Android, launches the launcher activity and
 * prints what its screen holds. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        // no network here: keep the Facebook SDK's start-up requests from being sent
        FacebookSdk.setExecutor(command -> { });
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        System.out.println("page:       " + shadow.getLastLoadedUrl());
        System.out.println("user agent: " + webView.getSettings().getUserAgentString());
        System.out.println("script:     " + shadow.getJavascriptInterface("NativeAdsBridge"));
    }
}

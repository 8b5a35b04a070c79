package io.friendly.webview.jsbridge;

import android.webkit.JavascriptInterface;

import io.friendly.activity.BaseActivity;
import io.friendly.util.helper.Build;
import io.friendly.util.helper.NativeAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript interface exposing native ads to the web view.
 */
public class NativeAdsBridge {

    private static final String TAG = "NativeAdsBridge";

    private BaseActivity baseActivity;

    public NativeAdsBridge(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @JavascriptInterface
    public String jsMapping() {
        // Returns, as a JSON array, the name of the single bridge method json_pickNativeAd_json.
        return "[\"json_pickNativeAd_json\"]";
    }

    /**
     * Pick the latest Native Ad based on the provided place ids.
     * @param placeIdsString JSON object holding the place ids as an array under the key "0".
     * @return JSON string of the ad, or an empty ad when native ads are disabled.
     */
    @JavascriptInterface
    public String json_pickNativeAd_json(String placeIdsString) {
        // When native ads are disabled, the argument is not parsed at all.
        if (!Build.nativeAdsEnabled()) {
            return NativeAds.EMPTY_AD;
        }
        List<String> placeIds = new ArrayList<>();
        // Expected shape is {"0": ["id1", "id2"]}. A JSONException only stops the loop: ids read
        // before it are kept, and the lookup below still runs, possibly with an empty list.
        try {
            JSONObject jsonObject = new JSONObject(placeIdsString);
            JSONArray jsonArray = jsonObject.getJSONArray("0");
            for (int i = 0; i < jsonArray.length(); i++) {
                placeIds.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NativeAds.getLatestJsonAds(baseActivity, placeIds);
    }

    /**
     * Reports a native ad impression through its URL beacons.
     */
    @JavascriptInterface
    public void trackNativeAdImpression(String html, String[] beacons, String params) {
        // Both tracking methods share this call and differ only in the event name, IMPRESSION
        // here and CLICK below.
        NativeAds.callUrlBeacons(baseActivity, html, beacons, NativeAds.BeaconJson.IMPRESSION, params);
    }

    /**
     * Reports a native ad click through its URL beacons.
     */
    @JavascriptInterface
    public void trackNativeAdClick(String html, String[] beacons, String params) {
        NativeAds.callUrlBeacons(baseActivity, html, beacons, NativeAds.BeaconJson.CLICK, params);
    }
}

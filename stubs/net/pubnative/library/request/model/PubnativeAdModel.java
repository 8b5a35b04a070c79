// Stand-in for the PubNative library's PubnativeAdModel (the ad network's SDK is not served): one ad of a v3 response.
package net.pubnative.library.request.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PubnativeAdModel {

    private String title;
    private String description;
    private String iconUrl;
    private String bannerUrl;
    private String ctaText;
    private String clickUrl;
    private double rating;
    private List<PubnativeBeacon> v3Beacons = new ArrayList<>();

    public static PubnativeAdModel parse(JSONObject ad) throws JSONException {
        PubnativeAdModel model = new PubnativeAdModel();
        model.clickUrl = ad.optString("link", null);
        JSONArray assets = ad.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            JSONObject data = asset.optJSONObject("data");
            if (data == null) continue;
            switch (asset.optString("type")) {
                case "title": model.title = data.optString("text", null); break;
                case "description": model.description = data.optString("text", null); break;
                case "icon": model.iconUrl = data.optString("url", null); break;
                case "banner": model.bannerUrl = data.optString("url", null); break;
                case "cta": model.ctaText = data.optString("text", null); break;
                case "rating": model.rating = data.optDouble("number", 0); break;
            }
        }
        JSONArray beacons = ad.optJSONArray("beacons");
        for (int i = 0; beacons != null && i < beacons.length(); i++) {
            JSONObject beacon = beacons.getJSONObject(i);
            JSONObject data = beacon.optJSONObject("data");
            if (data == null || !data.has("url")) continue;
            PubnativeBeacon pnBeacon = new PubnativeBeacon();
            pnBeacon.type = beacon.optString("type", null);
            pnBeacon.url = data.getString("url");
            model.v3Beacons.add(pnBeacon);
        }
        return model;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public double getRating() {
        return rating;
    }

    public List<PubnativeBeacon> getV3Beacons() {
        return v3Beacons;
    }
}

package io.friendly.service.ad;

import android.content.Context;
import android.util.Log;

import io.friendly.R;
import io.friendly.model.nativead.AdBucket;
import io.friendly.model.nativead.Beacon;
import io.friendly.model.nativead.FriendlyAd;
import io.friendly.model.nativead.WrapperFriendlyAd;
import io.friendly.util.helper.NativeAds;
import io.friendly.util.helper.Tracking;
import io.friendly.util.helper.Util;

import java.util.List;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;
import net.pubnative.library.request.model.PubnativeBeacon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests native ads from PubNative and adds ads that have beacons to the bucket. Every request
 * that is started reports to onNativeAdTaskCallback, on success or failure.
 */
public class PubNativeTask extends NativeAdTask {

    private Context context;

    public PubNativeTask(Context context) {
        this.context = context;
    }

    @Override
    public void fetchAds() {
        super.fetchAds();

        // fetchAdsFinished is inherited and checked after super.fetchAds(). When it is set, no
        // request is started and this method triggers no callback.
        if (fetchAdsFinished) {
            return;
        }

        PubnativeRequest request = new PubnativeRequest();
        request.setParameter("apptoken", bucket.getToken());
        request.setParameter("zoneid", NativeAds.ZONE_ID);
        request.setParameter("adcount", NativeAds.AD_REQUEST_COUNT + "");
        request.start(context, new PubnativeRequest.Listener() {

            // Ads are built from two sources, the raw JSON response and the library's parsed
            // models, and both add to the same bucket.
            private void handlePubnativeRequestSuccess(PubnativeRequest request, List<PubnativeAdModel> ads, String jsonStr) {

                // stays true unless at least one ad of the JSON response is processed
                boolean failure = true;
                try {
                    JSONObject jsonObjectV3 = new JSONObject(jsonStr);
                    if (jsonObjectV3.has("ads")) {
                        JSONArray adsArray = jsonObjectV3.getJSONArray("ads");
                        failure = true;
                        for (int i = 0; i < adsArray.length(); i++) {

                            // Per-ad defaults: a missing asset leaves an empty string, and a
                            // missing rating leaves 0.
                            double rating = 0;
                            String bannerUrl = "";
                            String iconUrl = "";
                            String title = "";
                            String description = "";
                            String cta_text = "";
                            String sponsored = context.getString(R.string.sponsored);

                            JSONObject adObj = adsArray.getJSONObject(i);
                            String clickUrl = adObj.has("link") ? adObj.getString("link") : "";

                            if (adObj.has("assets")) {
                                JSONArray assets = adObj.getJSONArray("assets");
                                for (int j = 0; j < assets.length(); j++) {
                                    JSONObject asset = assets.getJSONObject(j);
                                    if (asset.has("type")) {
                                        // Unknown asset types are skipped. A known type without a
                                        // "data" object throws JSONException, which stops parsing
                                        // of this ad and every later ad in the response.
                                        switch (asset.getString("type")) {
                                            case "title":
                                                JSONObject data = asset.getJSONObject("data");
                                                if (data.has("text")) {
                                                    title = data.getString("text");
                                                }
                                                break;
                                            case "description":
                                                data = asset.getJSONObject("data");
                                                if (data.has("text")) {
                                                    description = data.getString("text");
                                                }
                                                break;
                                            case "icon":
                                                data = asset.getJSONObject("data");
                                                if (data.has("url")) {
                                                    iconUrl = data.getString("url");
                                                }
                                                break;
                                            case "banner":
                                                data = asset.getJSONObject("data");
                                                if (data.has("url")) {
                                                    bannerUrl = data.getString("url");
                                                }
                                                break;
                                            case "cta":
                                                data = asset.getJSONObject("data");
                                                if (data.has("text")) {
                                                    cta_text = data.getString("text");
                                                }
                                                break;
                                            case "rating":
                                                data = asset.getJSONObject("data");
                                                if (data.has("number")) {
                                                    rating = data.getDouble("number");
                                                }
                                                break;
                                        }
                                    }
                                }
                            }

                            // beacons stays null when the ad has no "beacons" key. Entries lacking
                            // a type or url stay null inside the array.
                            Beacon[] beacons = null;
                            if (adObj.has("beacons")) {
                                JSONArray beaconsArray = adObj.getJSONArray("beacons");
                                beacons = new Beacon[beaconsArray.length()];
                                for (int j = 0; j < beaconsArray.length(); j++) {
                                    JSONObject beaconObj = beaconsArray.getJSONObject(j);
                                    if (beaconObj.has("type")) {
                                        String type = beaconObj.getString("type");
                                        JSONObject data = beaconObj.getJSONObject("data");
                                        if (data.has("url")) {
                                            beacons[j] = new Beacon(type, data.getString("url"));
                                        }
                                    }
                                }
                            }

                            WrapperFriendlyAd friendlyAd = new WrapperFriendlyAd(bucket.getName());
                            // A positive rating labels the ad as a suggested app; otherwise it is
                            // labeled a suggested post.
                            String devType = rating > 0 ? context.getString(R.string.suggested_app) : context.getString(R.string.suggested_post);
                            friendlyAd.setHeader(devType);
                            friendlyAd.setSponsored(sponsored);

                            FriendlyAd ad = new FriendlyAd();
                            ad.setBanner_url(bannerUrl);
                            ad.setIcon_url(iconUrl);
                            ad.setClick_url(clickUrl);
                            ad.setTitle(title);
                            ad.setDescription(description);
                            ad.setCta_text(cta_text);
                            ad.setStore_rating(rating);
                            // The hash is the MD5 of bucket name plus title, so two ads with the
                            // same title in the same bucket get the same hash.
                            ad.setHash(Util.md5(bucket.getName() + title));
                            ad.setBeacons(beacons);

                            // Ads without beacons are not offered, yet they still count as
                            // processed below.
                            if (NativeAds.haveBeacons(beacons)) {
                                friendlyAd.setAd(ad);
                                bucket.addAvailableAds(friendlyAd);
                            }
                            // Any ad reached here clears the failure flag, including ads dropped
                            // above.
                            failure = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (ads != null && ads.size() > 0) {
                    for (PubnativeAdModel pubnativeAdModel : ads) {
                        if (pubnativeAdModel != null) {
                            WrapperFriendlyAd friendlyAd = new WrapperFriendlyAd(bucket.getName());
                            String devType = pubnativeAdModel.getRating() > 0 ? context.getString(R.string.suggested_app) : context.getString(R.string.suggested_post);
                            friendlyAd.setHeader(devType);
                            friendlyAd.setSponsored(context.getString(R.string.sponsored));

                            FriendlyAd ad = new FriendlyAd();
                            ad.setBanner_url(pubnativeAdModel.getBannerUrl());
                            ad.setIcon_url(pubnativeAdModel.getIconUrl());
                            ad.setClick_url(pubnativeAdModel.getClickUrl());
                            ad.setTitle(pubnativeAdModel.getTitle());
                            ad.setDescription(pubnativeAdModel.getDescription());
                            ad.setCta_text(pubnativeAdModel.getCtaText());
                            ad.setStore_rating(pubnativeAdModel.getRating());
                            ad.setHash(Util.md5(bucket.getName() + pubnativeAdModel.getTitle()));

                            List<PubnativeBeacon> pnBeacons = pubnativeAdModel.getV3Beacons();
                            Beacon[] beacons = null;
                            if (pnBeacons != null && pnBeacons.size() > 0) {
                                beacons = new Beacon[pnBeacons.size()];
                                for (int i = 0; i < beacons.length; i++) {
                                    if (pnBeacons.get(i) != null) {
                                        beacons[i] = new Beacon(pnBeacons.get(i).type, pnBeacons.get(i).url);
                                    }
                                }
                                // Beacons are set on the ad only when the model provides a
                                // non-empty list.
                                ad.setBeacons(beacons);
                            }

                            if (NativeAds.haveBeacons(beacons)) {
                                friendlyAd.setAd(ad);
                                bucket.addAvailableAds(friendlyAd);
                            }
                            Tracking.trackNativeAdRequest(context, ad.getTitle(), friendlyAd.getSource(), NativeAds.haveBeacons(beacons));
                        }
                    }
                }

                // Only the JSON path clears the flag, so ads added from the parsed models do not
                // prevent this failure event.
                if (failure) {
                    Tracking.trackNativeAdRequestFailure(context, AdBucket.PUBNATIVE, Tracking.REQUEST_NO_ADS);
                }
            }

            @Override
            public void onPubnativeRequestSuccess(PubnativeRequest request, List<PubnativeAdModel> ads, String jsonStr) {
                try {
                    Log.e("HelperNativeAds", "Pubnative jsonStr=" + jsonStr);
                    handlePubnativeRequestSuccess(request, ads, jsonStr);
                } finally {
                    // In finally, so the callback fires even when handling the response throws.
                    onNativeAdTaskCallback.onTaskFinished(PubNativeTask.this);
                }
            }

            @Override
            public void onPubnativeRequestFailed(PubnativeRequest request, Exception exception) {
                try {
                    Log.e("HelperNativeAds", "ex=" + exception.toString());
                } finally {
                    onNativeAdTaskCallback.onTaskFinished(PubNativeTask.this);
                    // The failure is tracked after the callback has already been notified.
                    Tracking.trackNativeAdRequestFailure(context, AdBucket.PUBNATIVE, Tracking.REQUEST_FAILURE);
                }
            }
        });
    }
}

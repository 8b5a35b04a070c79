package io.friendly.service.ad;

import android.content.Context;

import io.friendly.model.nativead.AdBucket;
import io.friendly.model.nativead.WrapperFriendlyAd;
import io.friendly.util.helper.NativeAds;
import io.friendly.util.helper.Tracking;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests native ads from MobFox and adds them to the bucket; reports to onNativeAdTaskCallback
 * once the request is answered.
 */
public class MobFoxTask extends NativeAdTask {

    private Context context;

    public MobFoxTask(Context context) {
        this.context = context;
    }

    @Override
    public void fetchAds() {
        super.fetchAds();
        if (fetchAdsFinished) {
            return;
        }

        MobFoxNetwork.requestNativeAds(bucket.getToken(), NativeAds.AD_REQUEST_COUNT,
                new OnTaskCallback<List<WrapperFriendlyAd>>() {
            @Override
            public void onTaskFinished(List<WrapperFriendlyAd> ads) {
                try {
                    if (ads.isEmpty()) {
                        Tracking.trackNativeAdRequestFailure(context, AdBucket.MOBFOX, Tracking.REQUEST_NO_ADS);
                    }
                    for (WrapperFriendlyAd ad : ads) {
                        bucket.addAvailableAds(ad);
                    }
                } finally {
                    onNativeAdTaskCallback.onTaskFinished(MobFoxTask.this);
                }
            }
        });
    }

    /**
     * Stand-in for the MobFox network (not served): it answers every request with no ads.
     */
    private static class MobFoxNetwork {
        static void requestNativeAds(String token, int adCount, OnTaskCallback<List<WrapperFriendlyAd>> listener) {
            listener.onTaskFinished(new ArrayList<WrapperFriendlyAd>());
        }
    }
}

package io.friendly.service.ad;

import android.content.Context;

import io.friendly.model.nativead.AdBucket;
import io.friendly.model.nativead.WrapperFriendlyAd;
import io.friendly.util.helper.NativeAds;
import io.friendly.util.helper.Tracking;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests native ads from InMobi and adds them to the bucket; reports to onNativeAdTaskCallback
 * once the request is answered.
 */
public class InMobiTask extends NativeAdTask {

    private Context context;

    public InMobiTask(Context context) {
        this.context = context;
    }

    @Override
    public void fetchAds() {
        super.fetchAds();
        if (fetchAdsFinished) {
            return;
        }

        InMobiNetwork.requestNativeAds(bucket.getToken(), NativeAds.AD_REQUEST_COUNT,
                new OnTaskCallback<List<WrapperFriendlyAd>>() {
            @Override
            public void onTaskFinished(List<WrapperFriendlyAd> ads) {
                try {
                    if (ads.isEmpty()) {
                        Tracking.trackNativeAdRequestFailure(context, AdBucket.INMOBI, Tracking.REQUEST_NO_ADS);
                    }
                    for (WrapperFriendlyAd ad : ads) {
                        bucket.addAvailableAds(ad);
                    }
                } finally {
                    onNativeAdTaskCallback.onTaskFinished(InMobiTask.this);
                }
            }
        });
    }

    /**
     * Stand-in for the InMobi network (not served): it answers every request with no ads.
     */
    private static class InMobiNetwork {
        static void requestNativeAds(String token, int adCount, OnTaskCallback<List<WrapperFriendlyAd>> listener) {
            listener.onTaskFinished(new ArrayList<WrapperFriendlyAd>());
        }
    }
}

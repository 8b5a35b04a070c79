package io.friendly.service.ad;

import android.content.Context;

import io.friendly.model.nativead.AdBucket;
import io.friendly.model.nativead.WrapperFriendlyAd;
import io.friendly.util.helper.NativeAds;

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
        onAdsReceived(context, AdBucket.INMOBI,
                InMobiNetwork.requestNativeAds(bucket.getToken(), NativeAds.AD_REQUEST_COUNT));
    }

    /**
     * Stand-in for the InMobi network (not served): it answers every request with no ads.
     */
    private static class InMobiNetwork {
        static List<WrapperFriendlyAd> requestNativeAds(String token, int adCount) {
            return new ArrayList<>();
        }
    }
}

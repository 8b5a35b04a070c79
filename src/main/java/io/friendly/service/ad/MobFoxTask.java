package io.friendly.service.ad;

import android.content.Context;

import io.friendly.model.nativead.AdBucket;
import io.friendly.model.nativead.WrapperFriendlyAd;
import io.friendly.util.helper.NativeAds;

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
        onAdsReceived(context, AdBucket.MOBFOX,
                MobFoxNetwork.requestNativeAds(bucket.getToken(), NativeAds.AD_REQUEST_COUNT));
    }

    /**
     * Stand-in for the MobFox network (not served): it answers every request with no ads.
     */
    private static class MobFoxNetwork {
        static List<WrapperFriendlyAd> requestNativeAds(String token, int adCount) {
            return new ArrayList<>();
        }
    }
}

package io.friendly.service.ad;

import android.content.Context;

import io.friendly.model.nativead.AdBucket;
import io.friendly.model.nativead.WrapperFriendlyAd;
import io.friendly.util.helper.Tracking;

import java.util.List;

/**
 * Fetches the ads of one network into its bucket and reports to onNativeAdTaskCallback when done.
 */
public abstract class NativeAdTask {

    protected AdBucket bucket;
    protected OnTaskCallback<NativeAdTask> onNativeAdTaskCallback;
    protected boolean fetchAdsFinished = false;

    public void setBucket(AdBucket bucket) {
        this.bucket = bucket;
    }

    public void setOnNativeAdTaskCallback(OnTaskCallback<NativeAdTask> onNativeAdTaskCallback) {
        this.onNativeAdTaskCallback = onNativeAdTaskCallback;
    }

    /**
     * Subclasses call this first and request nothing when fetchAdsFinished is then set: with no
     * bucket, no token or no weight there is nothing to fetch, and the task reports finished here.
     */
    public void fetchAds() {
        fetchAdsFinished = bucket == null || bucket.getToken() == null
                || bucket.getToken().isEmpty() || bucket.getWeight() <= 0;
        if (fetchAdsFinished && onNativeAdTaskCallback != null) {
            onNativeAdTaskCallback.onTaskFinished(this);
        }
    }

    /**
     * Adds a network's answer to the bucket, tracks an answer with no ads, and reports finished.
     */
    protected void onAdsReceived(Context context, String network, List<WrapperFriendlyAd> ads) {
        try {
            if (ads.isEmpty()) {
                Tracking.trackNativeAdRequestFailure(context, network, Tracking.REQUEST_NO_ADS);
            }
            for (WrapperFriendlyAd ad : ads) {
                bucket.addAvailableAds(ad);
            }
        } finally {
            onNativeAdTaskCallback.onTaskFinished(this);
        }
    }
}

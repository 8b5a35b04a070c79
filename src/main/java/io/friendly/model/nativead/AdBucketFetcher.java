package io.friendly.model.nativead;

import io.friendly.service.ad.OnTaskCallback;
import io.friendly.util.helper.NativeAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches new ads into the buckets that hold no valid ad; running until each of them reported back.
 */
public class AdBucketFetcher implements OnTaskCallback<AdBucket> {

    private List<AdBucket> adBuckets;
    private List<String> hashes;
    private final List<AdBucket> pendingBuckets = new ArrayList<>();

    public AdBucketFetcher(List<AdBucket> adBuckets) {
        this.adBuckets = adBuckets;
    }

    public void setHashes(List<String> hashes) {
        this.hashes = hashes;
    }

    public synchronized boolean isRunning() {
        return !pendingBuckets.isEmpty();
    }

    public synchronized void execute() {
        List<AdBucket> toFetch = new ArrayList<>();
        for (AdBucket bucket : adBuckets) {
            if (NativeAds.checkIfNoValidAd(bucket, hashes)) toFetch.add(bucket);
        }
        // All are pending before the first fetch, as a task may report back at once.
        pendingBuckets.addAll(toFetch);
        for (AdBucket bucket : toFetch) bucket.fetchNativeAds(this);
    }

    @Override
    public synchronized void onTaskFinished(AdBucket bucket) {
        pendingBuckets.remove(bucket);
    }
}

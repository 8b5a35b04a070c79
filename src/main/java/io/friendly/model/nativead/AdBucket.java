/*
 * Caches native ads from one ad source and hands them out for a feed. The constructor binds a
 * NativeAdTask to the bucket and registers the bucket as its callback. fetchNativeAds stores the
 * caller's callback and starts the task, and onTaskFinished passes the bucket back to that caller.
 * Added ads get a lifetime chosen by the bucket's name, and extractFirstAd picks the first one
 * that passes the cap and duplicate checks.
 */
package io.friendly.model.nativead;

import io.friendly.util.helper.NativeAds;
import io.friendly.service.ad.NativeAdTask;
import io.friendly.service.ad.OnTaskCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdBucket implements OnTaskCallback<NativeAdTask> {

    /**
     * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    public static final long MAX_AGE_INMOBI = 30 * 60 * 1000;
    public static final long MAX_AGE_MOBFOX = 5 * 60 * 1000;
    public static final long MAX_AGE_PUBNATIVE = 5 * 60 * 1000;

    public static final String MOBFOX = "MobFox";
    public static final String PUBNATIVE = "PubNative";
    public static final String INMOBI = "InMobi";

    private NativeAdTask adTask;

    private String id;
    private String name;
    private String token;
    private long weight;
    private List<AvailableAd> availableAds = new ArrayList<>();

    private OnTaskCallback<AdBucket> bucketCallback;

    @SuppressWarnings("ConstantConditions")
    public AdBucket(String name, String token, long weight, NativeAdTask adTask) {
        this.token = token;
        this.name = name;
        this.weight = weight;
        this.availableAds = new ArrayList<>();

        /* Proxied by a native ad source task */
        this.adTask = adTask;
        // adTask must not be null, because both calls dereference it and a null task throws here.
        this.adTask.setBucket(this);
        this.adTask.setOnNativeAdTaskCallback(this);
    }


    public void fetchNativeAds(OnTaskCallback<AdBucket> bucketCallback) {
        if (adTask != null) {
            // The callback is stored before fetchAds runs, so a task that finishes at once still
            // finds it in onTaskFinished.
            this.bucketCallback = bucketCallback;
            this.adTask.fetchAds();
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getMaxAge() {
        long maxAge;

        // Only "InMobi" gets 30 minutes. "MobFox", "PubNative" and any other name fall through to
        // five minutes, and a null name throws from the string switch.
        switch (this.name) {
            case INMOBI:
                maxAge = MAX_AGE_INMOBI;
                break;
            case MOBFOX:
            case PUBNATIVE:
            default:
                maxAge = MAX_AGE_MOBFOX;
                break;
        }

        return maxAge;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AvailableAd> getAvailableAds() {
        // Returns the bucket's own list, not a copy, so callers that change it change the bucket.
        return this.availableAds == null ? new ArrayList<>() : availableAds;
    }

    public int getAdCount() {
        return this.getAvailableAds().size();
    }

    /**
     * The chosen ad stays in the list. The state is "ok" for the first ad that passes both checks,
     * "cap" when ads exist but none passes, and "noFill" when the list is empty. For example, ads
     * [A capped, B fine] give B with "ok".
     */
    public Result<AvailableAd,String> extractFirstAd(List<String> listHashAdsCurrentFeed) {
        AvailableAd extractedAd = null;
        List<AvailableAd> adsList = this.getAvailableAds();
        String returnState = "noFill";

        if (adsList != null) {

            for(AvailableAd sAd : adsList){
                if(sAd != null && NativeAds.checkIfCapOK(sAd, NativeAds.MAX_HOUR_LOG_AGE, NativeAds.CAP) && NativeAds.checkIfAdNotInFeed(sAd, listHashAdsCurrentFeed)){
                    extractedAd = sAd;
                    returnState = "ok";
                    break;
                }
            }

            if(extractedAd == null){
                if(adsList != null && adsList.size() > 0){
                    returnState = "cap";
                }
            }
        }

        return new Result<>(extractedAd, returnState);
    }


    public void addAvailableAds(WrapperFriendlyAd fAd) {
        // The lifetime is fixed when the ad is added, so renaming the bucket later affects only
        // ads added after that.
        AvailableAd avAd = new AvailableAd(fAd, this.getMaxAge());
        this.availableAds.add(avAd);
    }


    public void cleanExpiredAds() {
        if (this.availableAds != null) {
            Iterator<AvailableAd> iterator = this.availableAds.iterator();

            while (iterator.hasNext()) {
                AvailableAd avAd = iterator.next();
                if (avAd != null && avAd.isExpired()) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that a list removal mid-loop would throw. Null entries are kept.
                    iterator.remove();
                }
            }
        }
    }


    @Override
    public void onTaskFinished(NativeAdTask task) {
        // The task argument is ignored and the caller receives this bucket. Nothing is passed on
        // if fetchNativeAds was never called.
        if(bucketCallback != null){
            bucketCallback.onTaskFinished(this);
        }
    }
}

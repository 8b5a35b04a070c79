package io.friendly.util.helper;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.friendly.model.nativead.AdBucket;
import io.friendly.model.nativead.AdBucketFetcher;
import io.friendly.model.nativead.AdLog;
import io.friendly.model.nativead.AvailableAd;
import io.friendly.model.nativead.Beacon;
import io.friendly.model.nativead.Result;
import io.friendly.service.ad.InMobiTask;
import io.friendly.service.ad.MobFoxTask;
import io.friendly.service.ad.PubNativeTask;
import io.friendly.user.UserPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Class that provides methods for manage native ads
 */
public class NativeAds {

    public static final String PUB_NATIVE_TOKEN = "pub_native_token";
    public static final String PUB_NATIVE_WEIGHT = "pub_native_weight";

    public static final String MOBFOX_TOKEN = "mobfox_token";
    public static final String MOBFOX_WEIGHT = "mobfox_weight";

    public static final String INMOBI_TOKEN = "inmobi_token";
    public static final String INMOBI_WEIGHT = "inmobi_weight";

    public static final String AD_NATIVE_CAP = "ad_native_cap";
    public static final String AD_NATIVE_STEP = "ad_native_step";

    /**
     * All state is static and shared, and no method is synchronized. getLogCount and
     * cleanExpiredLogs swallow ConcurrentModificationException instead of locking.
     */
    public static List<AdBucket> adBuckets;
    public static AdBucketFetcher fetcher;
    public static List<AdLog> logs;

    /**
     * Per-ad impression limit within MAX_HOUR_LOG_AGE hours. checkIfCapOK tests count < CAP, so
     * with CAP 1 an ad logged once in the last hour is no longer eligible.
     */
    public static long CAP = 1;
    public static int MAX_HOUR_LOG_AGE = 1; // hour
    public static String ZONE_ID = "1";
    public static int AD_REQUEST_COUNT = 5;
    public static String EMPTY_AD = "{}";
    /**
     * Only requests where requestCounter % STEP == 0 may get an ad. With STEP 3, counters 0, 3, 6
     * and so on are eligible.
     */
    public static long STEP = 3;
    public static long requestCounter = 0;

    public static void updateConfiguration(Context context, String pubNativeToken,
                                           long pubNativeWeight, String mobFoxToken, long mobFoxWeight,
                                           String inMobiToken, long inMobiWeight,
                                           long step, long cap) {

        // Block ads if native ads are disabled
        if (!Build.nativeAdsEnabled()) return;

        // Update the configs
        STEP = step;
        CAP = cap;

        // STEP and CAP are already stored when this returns. STEP 0 stops before any bucket is
        // built or fetch started; getLatestJsonAds checks 0 again before its modulo.
        if (STEP == 0) return;

        // Check in case ad-blocker enabled
        if(UserPreference.getAdBlocker(context)) {
            // Reset adbuckets
            adBuckets = new ArrayList<>();

        } else {

            // If ad-buckets have already been associated; just update their fields
            if(adBuckets != null && adBuckets.size() > 0) {
                // Existing buckets are updated in place by name, and the names must match those
                // used at construction below. A provider with no bucket is not added even if its
                // weight is now positive, and weight 0 does not remove a bucket.
                for(AdBucket bucket : adBuckets) {
                    switch (bucket.getName()) {

                        case AdBucket.PUBNATIVE: {
                            bucket.setToken(pubNativeToken);
                            bucket.setWeight(pubNativeWeight);
                            break;
                        }
                        case AdBucket.MOBFOX: {
                            bucket.setToken(mobFoxToken);
                            bucket.setWeight(mobFoxWeight);
                            break;
                        }
                        case AdBucket.INMOBI: {
                            bucket.setToken(inMobiToken);
                            bucket.setWeight(inMobiWeight);
                            break;
                        }
                    }
                }
            } else {
                // Otherwise associate fresh list of ad buckets
                adBuckets = new ArrayList<>();

                // Only providers with a positive weight get a bucket, so all weights at 0 leaves
                // an empty list.
                if(pubNativeWeight > 0) adBuckets.add(new AdBucket(AdBucket.PUBNATIVE,
                        pubNativeToken, pubNativeWeight, new PubNativeTask(context)));

                if(mobFoxWeight > 0) adBuckets.add(new AdBucket(AdBucket.MOBFOX,
                        mobFoxToken, mobFoxWeight, new MobFoxTask(context)));

                if(inMobiWeight > 0) adBuckets.add(new AdBucket(AdBucket.INMOBI,
                        inMobiToken, inMobiWeight, new InMobiTask(context)));
            }

            updateBuckets();
            // The first fetch starts with no displayed hashes, so every unexpired ad counts.
            fetchNativeAds(new ArrayList<String>());
        }


    }

    /**
     * Fetch new ads for the new native ads
     *
     * @param hashes a list of already displayed hashes
     */
     public static void fetchNativeAds(List<String> hashes){

        // Nothing to fetch into before a configuration has built the buckets
         if (adBuckets == null) return;

        // Update current buckets first
         updateBuckets();

         // Fetching happens only when no bucket holds an ad that is both under the cap and absent
         // from hashes.
         if(!checkIfBucketNotEmpty(hashes)) {

             if (fetcher == null || !fetcher.isRunning())
                 fetcher = new AdBucketFetcher(adBuckets);

             // Only one fetch runs at a time. A call made while it runs is logged and dropped, and
             // its hashes are not passed on.
             if (!fetcher.isRunning()) {
                 fetcher.setHashes(hashes);
                 fetcher.execute();
             } else {
                 Log.e("HelperNativeAds", "fetcher.isRunning() = " + fetcher.isRunning());
             }
         }
    }

    /**
     * Counts logs for the ad's hash that are within maxAge hours. Null logs or a null ad give 0. A
     * concurrent change ends the loop early and returns the partial count.
     */
    public static int getLogCount(AvailableAd availableAd, int maxAge) {
        int count = 0;

        if (logs != null && availableAd != null) {
            try {
                for (AdLog log : logs) {
                    if (log.getHash() != null && log.getHash().equals(availableAd.getHash()) && !log.isOlderThan(maxAge)) {
                        count++;
                    }
                }
            } catch (ConcurrentModificationException e) {
            }

        }

        return count;

    }

    public static boolean checkIfCapOK(AvailableAd ad, int maxAge, long cap) {
        return getLogCount(ad, maxAge) < cap;
    }

    /**
     * Check if the given ad isn't in the current feed
     * @return true if not in feed otherwise false
     */
    public static boolean checkIfAdNotInFeed(AvailableAd ad, List<String> hashes) {
        // Null hashes count as an empty feed, so every ad is treated as not shown.
        if(hashes != null) {
            for (String item : hashes) {
                if (item.equals(ad.getHash())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Per-bucket inverse of checkIfBucketNotEmpty: true when no ad passes both the cap and feed
     * checks.
     */
    public static boolean checkIfNoValidAd(AdBucket bucket, List<String> hashes) {
        for(AvailableAd ad : bucket.getAvailableAds()) {
            if(checkIfCapOK(ad, MAX_HOUR_LOG_AGE, CAP) && checkIfAdNotInFeed(ad, hashes)) {
                return false;
            }
        }
        return true;
    }


    public static void orderAdsByWeight() {

        // Sorts highest weight first, since bucket2 is compared to bucket1. Equal weights take
        // Util.randomAdBucketWeight(), so tied buckets can change order between sorts.
        Collections.sort(adBuckets, new Comparator<AdBucket>() {
            @Override
            public int compare(AdBucket bucket1, AdBucket bucket2) {
                return bucket2.getWeight() == bucket1.getWeight() ? Util.randomAdBucketWeight() : Long.valueOf(bucket2.getWeight()).compareTo(bucket1.getWeight());
            }
        });
    }

    /**
     * Add an ad log to the current ad logs; given the hash of an ad
     *
     * @param hash the hash of the ad to log
     */
    public static void addLog(String hash) {
        if (logs == null) logs = new ArrayList<>();
        logs.add(new AdLog(hash));
    }

    public static void logAdlogs() {
        if (logs != null) {
            Log.e("HelperNativeAds", "logAdlogs " + logs.size() + " -------------------------------------------");
            for (AdLog log : logs) {
                Log.e("HelperNativeAds", "log = " + log.getHash());
            }
        }
    }

    public static void logBuckets() {
        if (adBuckets != null) {
            Log.e("HelperNativeAds", "logBuckets - bucket size = " + adBuckets.size() + " ---------------------");
            for (AdBucket bucket : adBuckets) {
                Log.e("HelperNativeAds", "bucket = " + bucket.getName() + " -- w = " + bucket.getWeight());
                for (AvailableAd ad : bucket.getAvailableAds()) {
                    Log.e("HelperNativeAds", "ad = " + ad.getHash());
                }
            }
        }
    }

    /**
     * Set the beacon has been fired for the given beacons
     *
     * @param beaconURLs the given input beacons url with which
     *                   to fire the corresponding beacons
     */
    public static void setBeaconFired(String[] beaconURLs) {
        if (adBuckets != null) {
            for (AdBucket bucket : adBuckets) {
                for (final AvailableAd ad : bucket.getAvailableAds()) {
                    if (hasBeacons(ad, beaconURLs)) {
                        ad.setHasFiredBeacon(true);
                    }
                }
            }
        }

    }

    /**
     * Removes all available ads having all of these given input beacons
     *
     * @param beaconURLs the url of beacons to take into consideration
     */
    public static void removeAdsWithBeacon(final String[] beaconURLs) {
        if (adBuckets != null) {

            // Remove all ads from the list with firable beacons
            for (AdBucket bucket : adBuckets) {
                // Removal goes through the iterator; removing from the list inside a for-each
                // would throw ConcurrentModificationException.
                Iterator<AvailableAd> iterator = bucket.getAvailableAds().iterator();

                while (iterator.hasNext()) {
                    if (hasBeacons(iterator.next(), beaconURLs)) {
                        iterator.remove();
                    }
                }
            }
        }
    }


    /**
     * Checks if the given friendly ad wraps all of
     * these input beacons. If that is the case then true it's returned; otherwise
     * false is returned
     *
     * @param ad the friendly native ad to check
     * @param urlBeacons the url beacons to check ad for
     *
     * @return true if ad has all of these beacons otherwise false
     */
    public static boolean hasBeacons(final AvailableAd ad, final String[] urlBeacons) {
        // An empty array returns true for every ad. callUrlBeacons rejects empty arrays, so it
        // never marks or removes all ads.
        for(String beacon : urlBeacons)
            if(!ad.hasBeacon(beacon))
                return false;
        return true;
    }
    /**
     * Call the input beacons url, add native log, set that those beacons have fired
     * as well as remove from the list all those native ads with such beacons
     */
    public static void callUrlBeacons(final Context context,
                                      final String hash, final String[] beaconURLs, String type, String source) {

        // Null or empty beacons mean no request, log, mark or removal.
        if (beaconURLs != null && beaconURLs.length > 0) {

            // Call all input beacons url

            OkHttpClient client = new OkHttpClient();
            for (String url : beaconURLs) {
                Request request = new Request.Builder().header("User-Agent", Util.getDefaultUserAgent(context)).url(url).build();
                Log.e("trackNativeAdImpression", "trackNativeAdImpression beacons url=" + url);

                // Requests are only enqueued. The log, mark and removal below run right away,
                // whether or not any request succeeds.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }

                        Headers responseHeaders = response.headers();
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }

                    }
                });
            }

            Log.e("trackNativeAdImpression", "trackNativeAdImpression beacons type=" + type);


            // Log the fired ad
            addLog(hash);

            // Mark such beacons as fired
            setBeaconFired(beaconURLs);

            // Remove native ads having these beacons
            removeAdsWithBeacon(beaconURLs);

            Tracking.trackBeacons(context, source, type);

        }
    }

    /**
     * Returns one ad as JSON, or EMPTY_AD. Once buckets exist, the finally block starts a fetch on
     * every path, early returns included.
     */
    public static String getLatestJsonAds(Context context, List<String> hashes) {
        try {

            // Return empty if null
            if(adBuckets == null)
                return EMPTY_AD;

            // Check whether any bucket currently holds ads
            boolean hasFill = hasFill();

            // IMPORTANT: if the ad blocker has been set to be "ON"; send
            // and empty json
            if(UserPreference.getAdBlocker(context))
                return EMPTY_AD;

            // Just return "{}"
            if(STEP == 0) {
                Tracking.trackNativeAdPick(context, hasFill, null, "stepIs0");
                return EMPTY_AD;
            }

            // Check if that request "was accepted" according to the current STEP for this feed
            if(requestCounter % STEP != 0) {
                ++requestCounter;

                Tracking.trackNativeAdPick(context, hasFill, null, "step");
                return EMPTY_AD;
            }

            try {
                ObjectMapper mapper = new ObjectMapper();

                // Native picked ad
                Result<AvailableAd, String> resultAd = getLatestFriendlyAd(hashes);

                if(hasFill) {
                    if(resultAd == null) {
                        Tracking.trackNativeAdPick(context, true, null, "error001");
                    } else {

                        AvailableAd suppliedAd = resultAd.getValue();

                        if (suppliedAd != null) {

                            // This mutates the caller's list, which must be modifiable. The fetch
                            // in finally and later calls then treat this ad as shown.
                            hashes.add(suppliedAd.getHash());   // Log this ad being displayed
                            String json = mapper.writeValueAsString(suppliedAd.getFriendlyAd());

                            // Increment the request counter!
                            ++requestCounter;

                            Tracking.trackNativeAdPick(context, true, suppliedAd, null);

                            // Return a non empty ad!
                            return json;

                        } else {

                            // error001 means getLatestFriendlyAd returned null. error002 means no
                            // ad and no error text from the bucket.
                            Tracking.trackNativeAdPick(context, true, null, resultAd.getError() == null ?
                                    "error002" : resultAd.getError());
                        }
                    }
                } else {
                    Tracking.trackNativeAdPick(context, false, null, null);
                }


            } catch (IOException e) {
                e.printStackTrace();
            }

            // No ad could be picked; return an empty one
            return EMPTY_AD;
        } finally {
            // Request new ads in the background (non blocking)
            fetchNativeAds(hashes);
        }
    }

    /**
     * True if any non-null beacon is an impression; null entries and null types are skipped.
     */
    public static boolean haveBeacons(List<Beacon> beacons) {
        if(beacons != null && beacons.size() > 0) {
            for(Beacon bc : beacons)
                if(bc != null && bc.getType() != null && bc.getType().equals(BeaconJson.IMPRESSION))
                    return true;
        }
        return false;
    }

    public static boolean haveBeacons(Beacon[] beacons) {
        if (beacons != null && beacons.length > 0) {
            for (Beacon bc : beacons)
                if (bc != null && bc.getType() != null && bc.getType().equals(BeaconJson.IMPRESSION))
                    return true;
        }
        return false;
    }

    /**
     * Iterates adBuckets without a null check. getLatestJsonAds calls it only after its own null
     * check.
     */
    public static boolean hasFill() {

        for(AdBucket bucket : adBuckets) {
            if(bucket.getAvailableAds() != null
                    && bucket.getAvailableAds().size() > 0) return true;
        }

        return false;
    }

    private static void updateBuckets() {

        // Expired ads are removed before the sort, so the weight order covers only live ads. Both
        // debug dumps run on every call.
        cleanExpiredAds();      // Clean the ad buckets

        orderAdsByWeight();     // Order the ad by their
        // weight in a non ascending order

        cleanExpiredLogs();     // Clean expired logs

        // -- FOR DEBUGGING PURPOSES --

        // Print all buckets
        logBuckets();

        // Print all logs
        logAdlogs();
    }

    private static void cleanExpiredAds() {
        for(AdBucket bucket : adBuckets) bucket.cleanExpiredAds();
    }

    private static void cleanExpiredLogs() {
        if(logs != null) {
            try {
                Iterator<AdLog> iterator = logs.iterator();
                while(iterator.hasNext()) {
                    AdLog log = iterator.next();
                    if(log != null && log.isExpired()) {
                        iterator.remove();
                    }
                }
            } catch (ConcurrentModificationException e) {}
        }

    }

    private static Result<AvailableAd, String> getLatestFriendlyAd(List<String> hashes) {

        // A null result means no bucket list. Otherwise "expired" stands when no bucket with ads
        // is tried.
        Result<AvailableAd, String> pickedResult = adBuckets == null ? null : new Result<AvailableAd, String>(null, "expired");

        if(adBuckets == null) return pickedResult;

        updateBuckets();

        // Buckets are walked in the weight order from updateBuckets, so the heaviest bucket
        // yielding an ad wins. If none yields one, the last tried bucket's result, with its error,
        // is returned.
        for(AdBucket bucket : adBuckets) {
            if(bucket.getAdCount() > 0) {
                pickedResult = bucket.extractFirstAd(hashes);
                if(pickedResult.getValue() != null) {
                    break;
                }
            }
        }
        return pickedResult;
    }

    /**
     * A null bucket list gives false.
     */
    private static boolean checkIfBucketNotEmpty(List<String> hashes) {
        if(adBuckets != null) {
            for(AdBucket bucket : adBuckets) {
                for (AvailableAd ad : bucket.getAvailableAds()) {
                    if (checkIfCapOK(ad, MAX_HOUR_LOG_AGE, CAP) && checkIfAdNotInFeed(ad, hashes))
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * Beacon types are matched with case-sensitive equals.
     */
    public interface BeaconJson {
        String IMPRESSION = "impression";
        String CLICK = "click";
    }

}

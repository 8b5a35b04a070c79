/*
 * Exercises the app's native ad flow end to end against a local HttpServer. Its /ads context
 * returns two ads with beacons and one without, its /beacon context answers with an empty body,
 * and every request URI is appended to requests. The endpoint reaches the app through the
 * pubnative.endpoint system property, which is set once before any activity starts. Each setUp
 * launches BaseActivity, takes the page's NativeAdsBridge from its WebView and waits for the
 * startup fetch, so every test begins with one /ads request recorded and the buckets filled.
 * tearDown releases adsGate, waits for any running fetch and resets the static NativeAds fields.
 */
package io.friendly.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.friendly.R;
import io.friendly.activity.BaseActivity;
import io.friendly.model.nativead.AdBucket;
import io.friendly.model.nativead.AvailableAd;
import io.friendly.model.nativead.Beacon;
import io.friendly.model.nativead.FriendlyAd;
import io.friendly.model.nativead.WrapperFriendlyAd;
import io.friendly.service.ad.InMobiTask;
import io.friendly.user.UserPreference;
import io.friendly.util.helper.NativeAds;
import io.friendly.webview.jsbridge.NativeAdsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The ad server is up before each test's app starts, so the app's own configuration at its start
 * fetches from it. NativeAds' state is static: each test's app starts from none.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    private static HttpServer server;
    /**
     * Scheme, host and port of the server; ad links and beacon URLs are built on it. Tests strip
     * it off to compare a URL with a recorded URI, e.g. base + "/beacon/imp-one" is recorded as
     * "/beacon/imp-one".
     */
    private static String base;
    /**
     * Path and query of each request in arrival order; copy-on-write because handler threads
     * append while the test thread reads.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * When set, the /ads handler blocks on it before answering, so a test can observe a fetch that
     * is still running; volatile because the handler thread reads it.
     */
    private static volatile CountDownLatch adsGate;
    private BaseActivity activity;
    private NativeAdsBridge bridge;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which the next line reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/ads", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            try {
                // The timeout keeps the handler from waiting forever if a test never counts down.
                if (adsGate != null) adsGate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // an ad without beacons is never offered
            reply(exchange, "{\"status\":\"ok\",\"ads\":[" + ad("one") + "," + ad("two")
                    + ",{\"assets\":[{\"type\":\"title\",\"data\":{\"text\":\"No beacons\"}}]}]}");
        });
        server.createContext("/beacon", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            reply(exchange, "");
        });
        server.start();
        // Must be set before the first activity launch, because the app's startup configuration
        // fetches from this endpoint.
        System.setProperty("pubnative.endpoint", base + "/ads");
        reset();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Cleared so later test classes do not fetch from a stopped server.
        System.clearProperty("pubnative.endpoint");
    }

    /**
     * Puts NativeAds back to its unconfigured state so the next launch configures from scratch,
     * and empties the request log so adRequests counts from zero.
     */
    private static void reset() {
        NativeAds.adBuckets = null;
        NativeAds.fetcher = null;
        NativeAds.logs = null;
        NativeAds.requestCounter = 0;
        // Restores the log age that the first test lowers to 0.
        NativeAds.MAX_HOUR_LOG_AGE = 1;
        requests.clear();
        adsGate = null;
    }

    @Before
    public void setUp() throws Exception {
        // launched as the launcher does; the bridge is the one the page calls
        activity = Robolectric.setupActivity(BaseActivity.class);
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        bridge = (NativeAdsBridge) shadowOf(webView).getJavascriptInterface("NativeAdsBridge");
        // Without this wait the startup /ads request could still be in flight and the buckets
        // empty when the test begins.
        waitFetch();
    }

    @After
    public void tearDown() throws Exception {
        if (adsGate != null) adsGate.countDown();
        // Waiting before reset keeps a late fetch result from landing in the next test's fresh
        // state.
        waitFetch();
        reset();
    }

    /**
     * Builds one ad: link base + "/click/" + name, title "Title " + name, a description, a call to
     * action, rating 4.5, and impression and click beacons under /beacon/; ad("one") has the title
     * "Title one".
     */
    private static String ad(String name) {
        return "{\"link\":\"" + base + "/click/" + name + "\",\"assets\":["
                + "{\"type\":\"title\",\"data\":{\"text\":\"Title " + name + "\"}},"
                + "{\"type\":\"description\",\"data\":{\"text\":\"About " + name + "\"}},"
                + "{\"type\":\"cta\",\"data\":{\"text\":\"Install\"}},"
                + "{\"type\":\"rating\",\"data\":{\"number\":4.5}}],\"beacons\":["
                + "{\"type\":\"impression\",\"data\":{\"url\":\"" + base + "/beacon/imp-" + name + "\"}},"
                + "{\"type\":\"click\",\"data\":{\"url\":\"" + base + "/beacon/click-" + name + "\"}}]}";
    }

    private static void reply(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // HttpExchange reads -1 as no body, while 0 would mean a chunked body, so an empty reply
        // needs -1.
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private void waitFetch() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (NativeAds.fetcher != null && NativeAds.fetcher.isRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // The main looper is paused under Robolectric, so work that the fetch posts to the
            // main thread runs only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(NativeAds.fetcher != null && NativeAds.fetcher.isRunning());
    }

    private int adRequests() {
        int count = 0;
        // Beacon hits are left out; only ad fetches count.
        for (String request : requests) if (request.startsWith("/ads")) count++;
        return count;
    }

    private static Set<String> hashes(AdBucket bucket) {
        Set<String> hashes = new HashSet<>();
        for (AvailableAd ad : bucket.getAvailableAds()) hashes.add(ad.getHash());
        return hashes;
    }

    /**
     * Sends the feed as {"0": [hashes]}, the hashes the page already shows; pick("h") sends
     * {"0":["h"]}. The bridge answers "{}" when it offers no ad.
     */
    private String pick(String... feed) throws Exception {
        return bridge.json_pickNativeAd_json(new JSONObject().put("0", new JSONArray(feed)).toString());
    }

    /**
     * Fails on "{}", which has no ad object.
     */
    private static String title(String json) throws Exception {
        return new JSONObject(json).getJSONObject("ad").getString("title");
    }

    private static String hash(String json) throws Exception {
        return new JSONObject(json).getJSONObject("ad").getString("hash");
    }

    @Test
    public void theAppsStartConfiguresNativeAdsAndThePagePicksThem() throws Exception {
        // The startup fetch asks for five ads in zone 1, using the token from the app's resources.
        assertEquals("/ads?apptoken=" + activity.getString(R.string.pub_native_token) + "&zoneid=1&adcount=5", requests.get(0));
        String first = pick();
        JSONObject ad = new JSONObject(first).getJSONObject("ad");
        assertEquals("PubNative", new JSONObject(first).getString("source"));
        // The rating asset's 4.5 comes back as store_rating.
        assertEquals(4.5, ad.getDouble("store_rating"), 0);
        assertTrue(ad.getString("click_url").startsWith(base + "/click/"));
        assertEquals("{}", pick());  // step 3
        assertEquals("{}", pick());

        JSONArray beacons = ad.getJSONArray("beacons");
        String[] urls = {beacons.getJSONObject(0).getString("url"), beacons.getJSONObject(1).getString("url")};
        bridge.trackNativeAdImpression(hash(first), urls, "PubNative");
        // Three requests means the startup /ads request and both beacons have reached the server.
        long end = System.currentTimeMillis() + 5000;
        while (requests.size() < 3 && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(requests.contains(urls[0].substring(base.length())));
        assertTrue(requests.contains(urls[1].substring(base.length())));
        String second = bridge.json_pickNativeAd_json("not json");  // read as an empty feed
        // The first ad is logged now, so the pick offers the other one.
        assertNotEquals(title(first), title(second));
        waitFetch();  // both in the feed or gone: fetched again

        UserPreference.saveAdBlocker(activity, true);
        activity.getApplication().onCreate();  // the app configures again
        // With the blocker on, the bridge offers nothing and the reconfiguration sends no /ads
        // request, so the count stays at 2.
        assertEquals("{}", pick(hash(second)));
        waitFetch();
        assertEquals(2, adRequests());
        UserPreference.saveAdBlocker(activity, false);
        activity.getApplication().onCreate();
        waitFetch();
        assertEquals(3, adRequests());
        pick();
        pick();
        assertEquals(title(second), title(pick()));  // the logged ad, served again, stays out (cap 1)
        NativeAds.MAX_HOUR_LOG_AGE = 0;  // its log expires: it may be picked again
        pick();
        pick();
        // With the second ad in the feed and the first ad's log expired, the first ad is offered
        // again.
        assertEquals(title(first), title(pick(hash(second))));
        assertTrue(NativeAds.logs.isEmpty());
        NativeAds.updateConfiguration(activity, "token", 5, "", 0, "", 0, 0, 1);
        assertEquals("{}", pick());  // step 0: no ads
        NativeAds.adBuckets = null;  // as before any configuration with a step
        assertEquals("{}", pick());
    }

    @Test
    public void bucketsAreOrderedByWeightAndPickedHeaviestFirst() throws Exception {
        // Weights 1, 5 and 3 sort the buckets as 5, 3, 1; the heaviest bucket holds no ad, so the
        // pick falls through to one that does.
        NativeAds.updateConfiguration(activity, "p", 1, "m", 5, "i", 3, 1, 1);
        waitFetch();
        assertEquals("MobFox", NativeAds.adBuckets.get(0).getName());
        assertEquals("InMobi", NativeAds.adBuckets.get(1).getName());
        assertEquals("PubNative", NativeAds.adBuckets.get(2).getName());
        assertEquals(0, NativeAds.adBuckets.get(0).getAdCount());
        assertTrue(title(pick()).startsWith("Title "));

        // A hand-made ad with an impression beacon now sits in the middle bucket, ahead of the
        // lightest one, so the next pick returns it.
        WrapperFriendlyAd inMobiAd = new WrapperFriendlyAd("InMobi");
        inMobiAd.setAd(new FriendlyAd());
        inMobiAd.getAd().setTitle("Other");
        inMobiAd.getAd().setBeacons(new Beacon[]{new Beacon("impression", base + "/beacon/i")});
        NativeAds.adBuckets.get(1).addAvailableAds(inMobiAd);
        assertEquals("Other", title(pick()));

        // updated in place: weight 0 keeps its bucket, last; tied buckets lead in either order
        NativeAds.updateConfiguration(activity, "p", 5, "m", 0, "i", 5, 1, 1);
        waitFetch();
        Set<String> firstNames = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            // Each fetch call orders the buckets again; over 40 calls both weight-5 buckets are
            // expected to lead at least once, while the weight-0 bucket stays third.
            NativeAds.fetchNativeAds(new ArrayList<String>());
            assertEquals(3, NativeAds.adBuckets.size());
            assertEquals("MobFox", NativeAds.adBuckets.get(2).getName());
            firstNames.add(NativeAds.adBuckets.get(0).getName());
        }
        assertEquals(2, firstNames.size());
    }

    @Test
    public void fetcherRunsUntilEveryBucketReportsAndOnlyFetchesEmptyOnes() throws Exception {
        NativeAds.updateConfiguration(activity, "p", 5, "m", 1, "", 0, 1, 1);  // in place: the ads stay
        // Passing every hash the first bucket holds as the feed makes the fetcher go for new ads.
        List<String> all = new ArrayList<>(hashes(NativeAds.adBuckets.get(0)));
        adsGate = new CountDownLatch(1);
        NativeAds.fetchNativeAds(all);
        // Waits up to 5 s for the second /ads request, which the gate then holds unanswered.
        long end = System.currentTimeMillis() + 5000;
        while (adRequests() == 1 && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(NativeAds.fetcher.isRunning());
        NativeAds.fetchNativeAds(all);  // dropped while running
        adsGate.countDown();
        waitFetch();
        // Only one more /ads request arrived, so the call made during the run started nothing.
        assertEquals(2, adRequests());

        NativeAds.fetcher.setHashes(new ArrayList<String>());
        NativeAds.fetcher.execute();  // only the buckets holding no ad are fetched
        waitFetch();
        assertEquals(2, adRequests());

        // no endpoint: the request fails and the fetch still ends
        System.clearProperty("pubnative.endpoint");
        NativeAds.fetchNativeAds(all);
        waitFetch();
        // No /ads request reached the server, and waitFetch has shown that the fetcher still
        // ended.
        assertEquals(2, adRequests());

        // no token: nothing to fetch, the task reports finished itself
        NativeAds.adBuckets = null;
        // Clearing the fetcher means the assertion below reads a fetcher that the configuration
        // itself created.
        NativeAds.fetcher = null;
        System.setProperty("pubnative.endpoint", base + "/ads");
        NativeAds.updateConfiguration(activity, "", 5, "", 0, "", 0, 1, 1);
        assertFalse(NativeAds.fetcher.isRunning());
        assertEquals(2, adRequests());
    }

    @Test
    public void expiredAdsAreDroppedAndFetchedAgain() throws Exception {
        AdBucket bucket = null;
        for (AdBucket each : NativeAds.adBuckets) if (each.getAdCount() > 0) bucket = each;
        long now = System.currentTimeMillis();
        // Back-dating every ad by exactly MAX_AGE_PUBNATIVE makes all of them expired for this
        // bucket.
        for (AvailableAd ad : bucket.getAvailableAds()) ad.setCreatedDate(now - AdBucket.MAX_AGE_PUBNATIVE);
        // The expired ads are dropped, so nothing is offered, and a new fetch starts.
        assertEquals("{}", pick());
        waitFetch();
        assertEquals(2, adRequests());
        // Two distinct hashes again, because the third ad, which has no beacons, is never kept.
        assertEquals(2, hashes(bucket).size());

        // A bucket built with a different task keeps an ad of the same age, so that age is within
        // its limit.
        AdBucket inMobi = new AdBucket("InMobi", "i", 1, new InMobiTask(activity));
        inMobi.addAvailableAds(bucket.getAvailableAds().get(0).getFriendlyAd());
        inMobi.getAvailableAds().get(0).setCreatedDate(now - AdBucket.MAX_AGE_PUBNATIVE);
        inMobi.cleanExpiredAds();
        assertEquals(1, inMobi.getAdCount());
    }
}

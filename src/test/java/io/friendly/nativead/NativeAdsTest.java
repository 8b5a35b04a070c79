package io.friendly.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.sun.net.httpserver.HttpExchange;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.sun.net.httpserver.HttpServer;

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
import org.junit.Before;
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

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    private HttpServer server;
    private String base;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile CountDownLatch adsGate;
    private BaseActivity activity;
    private NativeAdsBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/ads", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            try {
                if (adsGate != null) adsGate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            reply(exchange, "{\"status\":\"ok\",\"ads\":[" + ad("one") + "," + ad("two") + "]}");
        });
        server.createContext("/beacon", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            reply(exchange, "");
        });
        server.start();
        System.setProperty("pubnative.endpoint", base + "/ads");
        NativeAds.adBuckets = null;
        NativeAds.fetcher = null;
        NativeAds.logs = null;
        NativeAds.requestCounter = 0;
        NativeAds.MAX_HOUR_LOG_AGE = 1;
        activity = Robolectric.buildActivity(BaseActivity.class).get();
        // the analytics SDK as the app's start sets it up, without its background work or uploads
        FacebookSdk.setExecutor(command -> { });
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        bridge = new NativeAdsBridge(activity);
    }

    @After
    public void tearDown() throws Exception {
        if (adsGate != null) adsGate.countDown();
        waitFetch();
        server.stop(0);
        System.clearProperty("pubnative.endpoint");
    }

    private String ad(String name) {
        return "{\"link\":\"" + base + "/click/" + name + "\",\"assets\":["
                + "{\"type\":\"title\",\"data\":{\"text\":\"Title " + name + "\"}},"
                + "{\"type\":\"description\",\"data\":{\"text\":\"About " + name + "\"}},"
                + "{\"type\":\"cta\",\"data\":{\"text\":\"Install\"}}],\"beacons\":["
                + "{\"type\":\"impression\",\"data\":{\"url\":\"" + base + "/beacon/imp-" + name + "\"}},"
                + "{\"type\":\"click\",\"data\":{\"url\":\"" + base + "/beacon/click-" + name + "\"}}]}";
    }

    private static void reply(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private void waitFetch() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (NativeAds.fetcher != null && NativeAds.fetcher.isRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(NativeAds.fetcher != null && NativeAds.fetcher.isRunning());
    }

    private int adRequests() {
        int count = 0;
        for (String request : requests) if (request.startsWith("/ads")) count++;
        return count;
    }

    private static Set<String> hashes(AdBucket bucket) {
        Set<String> hashes = new HashSet<>();
        for (AvailableAd ad : bucket.getAvailableAds()) hashes.add(ad.getHash());
        return hashes;
    }

    private String pick(String... feed) throws Exception {
        return bridge.json_pickNativeAd_json(new JSONObject().put("0", new JSONArray(feed)).toString());
    }

    private static String title(String json) throws Exception {
        return new JSONObject(json).getJSONObject("ad").getString("title");
    }

    private static String hash(String json) throws Exception {
        return new JSONObject(json).getJSONObject("ad").getString("hash");
    }

    @Test
    public void adsArePickedIntoTheFeed() throws Exception {
        NativeAds.updateConfiguration(activity, "token", 5, "", 0, "", 0, 1, 1);
        assertEquals(1, NativeAds.adBuckets.size());
        AdBucket bucket = NativeAds.adBuckets.get(0);
        assertEquals("PubNative", bucket.getName());
        waitFetch();
        assertEquals(1, adRequests());
        assertTrue(requests.get(0).matches("/ads\\?apptoken=token&zoneid=1&adcount=5"));
        assertEquals(2, hashes(bucket).size());

        String first = pick();
        JSONObject ad = new JSONObject(first).getJSONObject("ad");
        assertEquals("PubNative", new JSONObject(first).getString("source"));
        assertTrue(ad.getString("title").startsWith("Title "));
        assertTrue(ad.getString("click_url").startsWith(base + "/click/"));
        assertEquals(2, ad.getJSONArray("beacons").length());
        assertEquals("impression", ad.getJSONArray("beacons").getJSONObject(0).getString("type"));
        String second = pick(hash(first));
        assertNotEquals(title(first), title(second));

        List<String> feed = new ArrayList<>();
        String direct = NativeAds.getLatestJsonAds(activity, feed);
        assertEquals(hash(direct), feed.get(0));
        waitFetch();

        assertTrue(title(bridge.json_pickNativeAd_json("not json")).startsWith("Title "));

        UserPreference.saveAdBlocker(activity, true);
        assertEquals("{}", pick());
        UserPreference.saveAdBlocker(activity, false);
        NativeAds.updateConfiguration(activity, "token", 5, "", 0, "", 0, 0, 1);
        assertEquals("{}", pick());
    }

    @Test
    public void beaconsAreCalledLoggedAndTheirAdsRemoved() throws Exception {
        NativeAds.updateConfiguration(activity, "token", 5, "", 0, "", 0, 1, 1);
        waitFetch();
        AdBucket bucket = NativeAds.adBuckets.get(0);
        String shown = pick();
        JSONArray beacons = new JSONObject(shown).getJSONObject("ad").getJSONArray("beacons");
        String[] urls = {beacons.getJSONObject(0).getString("url"), beacons.getJSONObject(1).getString("url")};

        bridge.trackNativeAdImpression(hash(shown), urls, "PubNative");
        long end = System.currentTimeMillis() + 5000;
        while (requests.size() < 3 && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(requests.contains(urls[0].substring(base.length())));
        assertTrue(requests.contains(urls[1].substring(base.length())));
        Set<String> left = hashes(bucket);
        assertFalse(left.contains(hash(shown)));
        assertEquals(1, left.size());

        // the other ad in the feed leaves nothing to pick; the refetch brings the shown ad back
        String other = left.iterator().next();
        assertEquals("{}", pick(other));
        waitFetch();
        assertEquals(2, adRequests());
        assertEquals(2, hashes(bucket).size());
        assertEquals("{}", pick(other));  // CAP 1 refuses the logged ad within the hour
        NativeAds.MAX_HOUR_LOG_AGE = 0;
        assertEquals(hash(shown), hash(pick(other)));
        assertTrue(NativeAds.logs.isEmpty());
    }

    @Test
    public void bucketsAreOrderedByWeightAndPickedHeaviestFirst() throws Exception {
        NativeAds.updateConfiguration(activity, "p", 1, "m", 5, "i", 3, 1, 1);
        waitFetch();
        assertEquals("MobFox", NativeAds.adBuckets.get(0).getName());
        assertEquals("InMobi", NativeAds.adBuckets.get(1).getName());
        assertEquals("PubNative", NativeAds.adBuckets.get(2).getName());
        assertEquals(0, NativeAds.adBuckets.get(0).getAdCount());
        assertTrue(title(pick()).startsWith("Title "));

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
            NativeAds.fetchNativeAds(new ArrayList<String>());
            assertEquals(3, NativeAds.adBuckets.size());
            assertEquals("MobFox", NativeAds.adBuckets.get(2).getName());
            firstNames.add(NativeAds.adBuckets.get(0).getName());
        }
        assertEquals(2, firstNames.size());
    }

    @Test
    public void fetcherRunsUntilEveryBucketReportsAndOnlyFetchesEmptyOnes() throws Exception {
        adsGate = new CountDownLatch(1);
        NativeAds.updateConfiguration(activity, "p", 5, "m", 1, "", 0, 1, 1);
        long end = System.currentTimeMillis() + 5000;
        while (adRequests() == 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(NativeAds.fetcher.isRunning());
        NativeAds.fetchNativeAds(new ArrayList<String>());  // dropped while running
        adsGate.countDown();
        waitFetch();
        assertEquals(1, adRequests());

        NativeAds.fetcher.setHashes(new ArrayList<String>());
        NativeAds.fetcher.execute();  // only MobFox, which holds no ad, is fetched
        waitFetch();
        assertEquals(1, adRequests());

        // no endpoint: the request fails and the fetch still ends
        System.clearProperty("pubnative.endpoint");
        NativeAds.fetchNativeAds(new ArrayList<>(hashes(NativeAds.adBuckets.get(0))));
        waitFetch();
        assertEquals(1, adRequests());

        // no token: nothing to fetch, the task reports finished itself
        NativeAds.adBuckets = null;
        NativeAds.fetcher = null;
        System.setProperty("pubnative.endpoint", base + "/ads");
        NativeAds.updateConfiguration(activity, "", 5, "", 0, "", 0, 1, 1);
        assertFalse(NativeAds.fetcher.isRunning());
        assertEquals(1, adRequests());
    }

    @Test
    public void expiredAdsAreDroppedAndStepSpacesThePicks() throws Exception {
        NativeAds.updateConfiguration(activity, "token", 5, "", 0, "", 0, 3, 1);
        waitFetch();
        assertTrue(title(pick()).startsWith("Title "));
        assertEquals("{}", pick());
        assertEquals("{}", pick());
        assertTrue(title(pick()).startsWith("Title "));
        assertEquals("{}", pick());

        NativeAds.requestCounter = 0;
        long now = System.currentTimeMillis();
        AdBucket bucket = NativeAds.adBuckets.get(0);
        for (AvailableAd ad : bucket.getAvailableAds()) ad.setCreatedDate(now - AdBucket.MAX_AGE_PUBNATIVE);
        assertEquals("{}", pick());
        waitFetch();
        assertEquals(2, adRequests());
        assertEquals(2, hashes(bucket).size());

        AdBucket inMobi = new AdBucket("InMobi", "i", 1, new InMobiTask(activity));
        inMobi.addAvailableAds(bucket.getAvailableAds().get(0).getFriendlyAd());
        inMobi.getAvailableAds().get(0).setCreatedDate(now - AdBucket.MAX_AGE_PUBNATIVE);
        inMobi.cleanExpiredAds();
        assertEquals(1, inMobi.getAdCount());
    }
}

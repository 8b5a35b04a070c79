/*
 * Checks Tracking in two ways. First, createSessionLog must turn the saved preferences, the stored
 * accounts and the screen configuration into the expected SessionLog values, both with defaults
 * and after each setting is saved. Second, each track method must reach the Facebook SDK as a
 * valid app event, which the test reads back from Robolectric's captured log. The @Before step
 * empties the Realm-backed user store so that account and favorite counts start from zero.
 */
package io.friendly.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import io.friendly.model.nativead.AdBucket;
import io.friendly.model.provider.UsersFacebookProvider;
import io.friendly.model.util.SessionLog;
import io.friendly.realm.model.user.RealmFacebookUser;
import io.friendly.realm.model.user.RealmFavorite;
import io.friendly.user.UserGlobalPreference;
import io.friendly.user.UserPreference;
import io.realm.RealmList;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private UsersFacebookProvider provider;

    @Before
    public void noStoredUsers() {
        provider = new UsersFacebookProvider(UsersFacebookProvider.Provider.REALM, context, "test");
        // A copy of the users is walked so that removing them never changes the list being
        // iterated; without this clearing, users stored by another test would lift the expected
        // account count above 0.
        for (RealmFacebookUser user : new ArrayList<>(provider.getAllRealmUsers())) {
            provider.removeUser(user);
        }
    }

    @Test
    public void sessionLogReflectsTheSavedSettings() {
        // With nothing saved, every field shows its default; the favorite count comes back as the
        // string "0" while the account number is an int.
        SessionLog log = Tracking.createSessionLog(context);
        assertEquals(SessionLog.OFF, log.getAdBlock());
        assertEquals("Facebook", log.getColor());
        assertEquals(Tracking.FB_TOP_LAYOUT, log.getLayout());
        assertEquals("5_min", log.getNotificationFrequency());
        assertEquals("web", log.getMessengerClient());
        assertEquals(SessionLog.NO, log.getIsTablet());
        assertEquals("0", log.getFavoriteCount());
        assertEquals(0, log.getAccountNumber());

        UserPreference.saveAdBlocker(context, true);
        UserPreference.saveBigFontEnabled(context, true);
        UserPreference.saveCurrentTheme(context, "" + Theme.GREEN_LIGHT);
        UserGlobalPreference.saveNavigation(context, UserGlobalPreference.BOTTOM_FIX_NAVIGATION);
        // An interval of 8 is expected to appear as "1_day" below, against the default "5_min".
        UserPreference.saveNotificationInterval(context, 8);
        UserPreference.saveMessengerClient(context, UserPreference.APP_MESSENGER_CLIENT);
        UserPreference.saveQuietHours(context, "1###22");
        UserPreference.saveBrowser(context, UserPreference.EXTERNAL_BROWSER);
        // Ann is created as the current user and carries the three favorites, so the favorite
        // count below is "3"; Bob adds a second account, giving getAccountNumber 2.
        RealmFacebookUser current = new RealmFacebookUser("1", "Ann", "c_user=1", "", true, "");
        RealmList<RealmFavorite> favorites = new RealmList<>();
        favorites.add(new RealmFavorite());
        favorites.add(new RealmFavorite());
        favorites.add(new RealmFavorite());
        current.setFavoriteList(favorites);
        provider.addUser(current);
        provider.addUser(new RealmFacebookUser("2", "Bob", "c_user=2", "", false, ""));

        // A new log is built because the values are read when createSessionLog runs.
        log = Tracking.createSessionLog(context);
        assertEquals(SessionLog.ON, log.getAdBlock());
        assertEquals(SessionLog.ON, log.getBigFont());
        assertEquals("Light Green", log.getColor());
        assertEquals(Tracking.FB_BOTTOM_LAYOUT, log.getLayout());
        assertEquals("1_day", log.getNotificationFrequency());
        assertEquals("app", log.getMessengerClient());
        assertEquals(SessionLog.ON, log.getQuietHours());
        assertEquals("external", log.getBrowser());
        assertEquals("3", log.getFavoriteCount());
        assertEquals(2, log.getAccountNumber());

        // Switching Robolectric's screen qualifier to large makes the same call report a tablet;
        // it comes last because it changes the resource configuration for the rest of the test.
        RuntimeEnvironment.setQualifiers("large");
        assertEquals(SessionLog.YES, Tracking.createSessionLog(context).getIsTablet());
    }

    @Test
    public void trackCallsGoThroughAppEventsLogger() {
        // what the app's start does; the SDK's background work, flushes and requests stay off the network
        FacebookSdk.setExecutor(command -> { });
        FacebookSdk.setFacebookDomain("localhost");
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        // The executor, domain and flush behavior are set before sdkInitialize so they are already
        // in place when the SDK starts.
        FacebookSdk.sdkInitialize(context);
        FacebookSdk.setIsDebugEnabled(true);
        // Debug mode plus the APP_EVENTS logging behavior make the SDK log each event it creates,
        // and the assertions below search that log.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Clearing drops earlier log lines so that only the calls below are scanned.
        ShadowLog.clear();

        Tracking.trackLogin(context, Tracking.createSessionLog(context));
        Tracking.trackBeacons(context, AdBucket.PUBNATIVE, "click");
        Tracking.trackBeacons(context, AdBucket.PUBNATIVE, "impression");
        Tracking.trackNativeAdPick(context, false, null, "capped");
        Tracking.trackNativeAdRequest(context, "title", AdBucket.PUBNATIVE, true);
        Tracking.trackNativeAdRequestFailure(context, AdBucket.MOBFOX, Tracking.REQUEST_NO_ADS);
        Tracking.trackFavoriteOpen(context, Favorite.FACEBOOK_FAVORITE_GROUPS_URL);
        Tracking.trackPatchingSuccess(context, "3.1", "7");
        Tracking.trackFindFriendsEnd(context, 12);
        Tracking.trackSharing(context, "link");

        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs.append(item.msg).append('\n');
        }
        String all = logs.toString();
        // The impression event is expected at exactly 40 characters, the longest name the Facebook
        // SDK accepts, so its "Android" ends without the final d.
        for (String name : new String[]{Tracking.FB_LOGIN, "Folio_NativeAds_Beacon_Click_Android",
                "Folio_NativeAds_Beacon_Impression_Androi", "Folio_NativeAd_Pick_Android",
                "Folio_NativeAd_Req_Android", Tracking.FB_FAVORITE_CLICK}) {
            // The check runs over the whole log text, so it proves that each quoted name occurs
            // somewhere, not which log line holds it.
            assertTrue(name, all.contains("Created app event") && all.contains("\"" + name + "\""));
        }
        assertTrue(all.contains("\"color\":\"Facebook\""));
        // These come from trackPatchingSuccess, trackFindFriendsEnd and trackSharing; the count 12
        // is expected as the string "12".
        for (String parameter : new String[]{"\"app_version\":\"3.1\"", "\"number\":\"7\"",
                "\"article_counter\":\"12\"", "\"type\":\"link\""}) {
            assertTrue(parameter, all.contains(parameter));
        }
        assertFalse(all.contains("Skipping event") || all.contains("Invalid app event"));
    }
}

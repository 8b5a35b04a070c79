/*
 * Covers account storage in Realm through UsersFacebookProvider and the current-user values that
 * ThreadReaderRealm reads back. Two tests add and remove stored users directly, checking the
 * current account, favorite ordering, replacement by id and the empty values when no user is
 * current. The third test drives the launcher's WebView. Each page load with a c_user cookie
 * stores or switches the current account, and SupportNotificationService's check sends that
 * account's cookie to a local HttpServer. setUp and tearDown empty the store so no test sees
 * another's accounts.
 */
package io.friendly.realm;

import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.sun.net.httpserver.HttpServer;

import io.friendly.activity.BaseActivity;
import io.friendly.model.provider.UsersFacebookProvider;
import io.friendly.model.user.AbstractUserFacebook;
import io.friendly.realm.model.user.RealmFacebookUser;
import io.friendly.realm.model.user.RealmFavorite;
import io.friendly.service.support.SupportNotificationService;
import io.friendly.user.UserPreference;
import io.friendly.util.helper.Favorite;
import io.friendly.util.helper.URL;
import io.realm.RealmList;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private UsersFacebookProvider provider;

    /**
     * The provider writes to the store that ThreadReaderRealm reads, and every current-user
     * assertion depends on that.
     */
    @Before
    public void setUp() {
        provider = new UsersFacebookProvider(UsersFacebookProvider.Provider.REALM,
                RuntimeEnvironment.getApplication(), "test");
        removeAll(provider);
    }

    @After
    public void tearDown() {
        removeAll(provider);
    }

    static void removeAll(UsersFacebookProvider provider) {
        for (AbstractUserFacebook.UserFacebook user : provider.getAllUsers()) {
            provider.removeUser(user);
        }
    }

    @Test
    public void twoAccountsOneCurrentWithOrderedFavorites() {
        // The boolean argument marks the current account; Bob's is true, so his id, cookie, name
        // and favorites are what ThreadReaderRealm returns.
        RealmFacebookUser other = new RealmFacebookUser("111", "Ann", "c_user=111; xs=a", "", false, "");
        RealmFacebookUser current = new RealmFacebookUser("222", "Bob", "c_user=222; xs=b", "", true, "");
        RealmList<RealmFavorite> favorites = new RealmList<>();
        // The orders go in as 3, 1, 2 so that orderFavorites below has something to sort.
        for (int order : new int[]{3, 1, 2}) {
            RealmFavorite favorite = new RealmFavorite();
            favorite.setOrder(order);
            favorites.add(favorite);
        }
        current.setFavoriteList(favorites);
        provider.addUser(other);
        provider.addUser(current);

        assertEquals(2, provider.getAccountNumber());
        assertEquals("222", ThreadReaderRealm.getCurrentUserFacebookID());
        assertEquals("c_user=222; xs=b", ThreadReaderRealm.getCurrentUserCookie());
        assertEquals("Bob", ThreadReaderRealm.getCurrentUserName());
        assertEquals(3, ThreadReaderRealm.getFavoriteCount());

        // the messenger switch warning bolds the current user's name and the client
        Spannable warning = UserPreference.getWarningMessengerClientSwitching(RuntimeEnvironment.getApplication(), "Lite");
        StyleSpan[] bold = warning.getSpans(0, warning.length(), StyleSpan.class);
        assertEquals("From now on, Bob your conversations open in Lite", warning.toString());
        // The first bold span covers the name with its following space; the second covers the
        // client name.
        assertEquals("Bob ", warning.subSequence(warning.getSpanStart(bold[0]), warning.getSpanEnd(bold[0])).toString());
        assertEquals("Lite", warning.subSequence(warning.getSpanStart(bold[1]), warning.getSpanEnd(bold[1])).toString());

        RealmFacebookUser stored = null;
        // The stored copy is looked up, rather than the object passed to addUser, so the sort runs
        // on what Realm holds.
        for (RealmFacebookUser user : provider.getAllRealmUsers()) {
            if (user.isCurrent()) {
                stored = user;
            }
        }
        // Sorts ascending by order: 3, 1, 2 becomes 1, 2, 3.
        stored.orderFavorites();
        assertEquals(1, stored.getFavoriteList().get(0).getOrder());
        assertEquals(2, stored.getFavoriteList().get(1).getOrder());
        assertEquals(3, stored.getFavoriteList().get(2).getOrder());
        assertEquals(3, Favorite.getMaxOrder(stored.getFavoriteList()));

        provider.removeUser(other);
        assertEquals(1, provider.getAccountNumber());
        assertEquals("222", ThreadReaderRealm.getCurrentUserFacebookID());
    }

    @Test
    public void sameFacebookIdReplacesAndNoCurrentUserGivesEmptyValues() {
        provider.addUser(new RealmFacebookUser("222", "Bob", "c_user=222", "", true, ""));
        // Same id, so the second add replaces the first instead of adding an account.
        provider.addUser(new RealmFacebookUser("222", "Bob", "c_user=222", "", false, ""));
        assertEquals(1, provider.getAccountNumber());
        // the stored user is no longer current
        assertEquals("", ThreadReaderRealm.getCurrentUserFacebookID());
        // With no current user the cookie is null, while the id and name are empty strings.
        assertNull(ThreadReaderRealm.getCurrentUserCookie());
        assertEquals("", ThreadReaderRealm.getCurrentUserName());
        assertEquals(0, ThreadReaderRealm.getFavoriteCount());

        // Only the id is set, yet the stored user is removed, so removal matches by id.
        provider.removeUser(new RealmFacebookUser("222", null, null, null, false, null));
        assertEquals(0, provider.getAccountNumber());
        assertEquals("", ThreadReaderRealm.getCurrentUserFacebookID());
    }

    @Test
    public void aLoginInTheLauncherBecomesTheCurrentAccountWhoseCookieTheServiceCheckSends() throws Exception {
        // The Cookie header of each request the server receives, in order.
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            sent.add(exchange.getRequestHeaders().getFirst("Cookie"));
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // A no-op executor keeps the Facebook SDK's background work from running.
        FacebookSdk.setExecutor(command -> { });
        try {
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
            WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // the service's check goes to the local server instead of Facebook
            String local = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            ShadowPausedAsyncTask.overrideExecutor(task -> {
                // The submitted task is an inner class whose outer instance holds mUrl; pointing
                // that field at the local server before running the task redirects the check.
                ReflectionHelpers.setField(ReflectionHelpers.getField(task, "this$0"), "mUrl", local);
                task.run();
            });
            // A cookie without c_user, so the finished page load stores no account.
            CookieManager.getInstance().setCookie(URL.DEFAULT_COOKIE_URL, "xs=a");
            shadowOf(webView).getWebViewClient().onPageFinished(webView, URL.PAGE_URL);
            assertEquals(0, provider.getAccountNumber());

            // The page load started the service, and the service is created from the intent that
            // started it.
            ServiceController<SupportNotificationService> service = Robolectric.buildService(SupportNotificationService.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
            String[] ids = {"111", "222"};
            for (int i = 0; i < ids.length; i++) {
                CookieManager.getInstance().setCookie(URL.DEFAULT_COOKIE_URL, "c_user=" + ids[i]);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, URL.PAGE_URL);
                String cookie = ThreadReaderRealm.getCurrentUserCookie();
                // The cookie manager keeps xs=a and sets c_user beside it, so the stored cookie is
                // "xs=a; c_user=" followed by the id.
                assertEquals("xs=a; c_user=" + ids[i], cookie);
                assertEquals(ids[i], ThreadReaderRealm.getCurrentUserFacebookID());
                assertEquals(i + 1, provider.getAccountNumber());

                // Idling after the start command lets the check complete; the request for the i-th
                // account is the i-th one recorded.
                service.startCommand(0, i + 1);
                shadowOf(getMainLooper()).idle();
                assertEquals(cookie, sent.get(i));
            }
            // Switching accounts leaves exactly one stored user marked current.
            assertEquals(1, provider.getAllRealmUsers().stream().filter(RealmFacebookUser::isCurrent).count());
        } finally {
            server.stop(0);
            // Restores the default AsyncTask executor for other tests.
            ShadowPausedAsyncTask.reset();
        }
    }
}

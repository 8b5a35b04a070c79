/*
 * Checks which pager the bookmark menu setting produces and which URLs its pages load. Each test
 * builds a bare activity and a Realm-backed user provider. Users saved during a test are removed
 * afterwards, and each page is attached to the activity before its loaded URL is read.
 */
package io.friendly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import io.friendly.adapter.pager.DefaultPagerAdapterWebView;
import io.friendly.adapter.pager.FavoritePagerAdapterWebView;
import io.friendly.adapter.pager.PagerAdapterWebView;
import io.friendly.model.provider.UsersFacebookProvider;
import io.friendly.model.user.AbstractUserFacebook;
import io.friendly.realm.model.user.RealmFacebookUser;
import io.friendly.realm.model.user.RealmFavorite;
import io.friendly.user.UserPreference;
import io.realm.RealmList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkPagerTest {

    /**
     * JUnit creates a new test object for each test, so each test gets a fresh activity.
     */
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    private final UsersFacebookProvider provider =
            new UsersFacebookProvider(UsersFacebookProvider.Provider.REALM, activity, "test");

    @After
    public void tearDown() {
        // Removes every stored user so the next test does not see this test's favorites.
        for (AbstractUserFacebook.UserFacebook user : provider.getAllUsers()) {
            provider.removeUser(user);
        }
    }

    private String pageUrl(PagerAdapterWebView adapter, int position) {
        Fragment page = adapter.getItem(position);
        // commitNow attaches the page at once, so its view exists and has loaded a URL when the
        // next line reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return shadowOf((WebView) page.getView()).getLastLoadedUrl();
    }

    /**
     * Arguments alternate URL and order: (a, 2, b, 1) gives two favorites, and an odd count throws
     * on the missing order.
     */
    private static RealmList<RealmFavorite> favorites(String... urlsAndOrders) {
        RealmList<RealmFavorite> list = new RealmList<>();
        for (int i = 0; i < urlsAndOrders.length; i += 2) {
            RealmFavorite favorite = new RealmFavorite();
            favorite.setUrl(urlsAndOrders[i]);
            favorite.setOrder(Integer.parseInt(urlsAndOrders[i + 1]));
            list.add(favorite);
        }
        return list;
    }

    @Test
    public void facebookMenuIsTheDefaultWithTheBookmarksPage() {
        PagerAdapterWebView adapter = UserPreference.getBookmarkAdapter(activity.getSupportFragmentManager(), activity);
        assertTrue(adapter instanceof DefaultPagerAdapterWebView);
        assertEquals(1, adapter.getCount());
        // The default menu yields a single page, the bookmarks page.
        assertEquals("https://m.facebook.com/bookmarks", pageUrl(adapter, 0));
    }

    @Test
    public void favoritesMenuPagesTheCurrentUsersFavoritesInOrder() {
        // Two users have favorites, but only the one built with true is expected in the pager, so
        // the other user's groups page must not appear.
        RealmFacebookUser other = new RealmFacebookUser("111", "Ann", "", "", false, "");
        other.setFavoriteList(favorites("https://m.facebook.com/groups/", "0"));
        RealmFacebookUser current = new RealmFacebookUser("222", "Bob", "", "", true, "");
        // Orders are given in reverse, so the asserts below show that the adapter sorts by order,
        // not by list position.
        current.setFavoriteList(favorites("https://m.facebook.com/saved/", "2", "https://m.facebook.com/me/", "1"));
        provider.addUser(other);
        provider.addUser(current);
        // Switching to custom bookmarks is what selects the favorites pager.
        UserPreference.saveFacebookMenu(activity, UserPreference.CUSTOM_BOOKMARKS);

        PagerAdapterWebView adapter = UserPreference.getBookmarkAdapter(activity.getSupportFragmentManager(), activity);
        assertTrue(adapter instanceof FavoritePagerAdapterWebView);
        assertEquals(2, adapter.getCount());
        assertEquals("https://m.facebook.com/me/", pageUrl(adapter, 0));
        assertEquals("https://m.facebook.com/saved/", pageUrl(adapter, 1));
    }
}

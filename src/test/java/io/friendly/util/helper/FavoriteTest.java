/*
 * Checks Favorite's icon choice, its suggestion map and two small helpers. The icon test works
 * through an empty icon, the custom-icon token, an external suggestion name and finally a real
 * image URL. That URL is served from a local HttpServer so Glide loads an actual PNG, and the main
 * looper is pumped until the rounded bitmap appears, after which its corners and edges are
 * sampled. The other tests check the built-in Facebook suggestions, the highest order over a list
 * of favorites and the CSS selector used to read a URL's badge count.
 */
package io.friendly.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sun.net.httpserver.HttpServer;

import io.friendly.R;
import io.friendly.realm.model.user.RealmFavorite;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favoriteIconIsTheStarTheUrlsDrawableOrTheRoundedImage() throws Exception {
        ImageView view = new ImageView(context);
        // An empty icon string gives the star, whatever the URL.
        Favorite.updateFavoriteIcon(context, view, "", Favorite.FACEBOOK_FAVORITE_GROUPS_URL);
        assertEquals(R.drawable.ic_star_white_36dp, shadowOf(view.getDrawable()).getCreatedFromResId());
        // The token makes the icon follow the URL, which for the groups URL is the people
        // drawable.
        Favorite.updateFavoriteIcon(context, view, Favorite.CUSTOM_ICON_TOKEN, Favorite.FACEBOOK_FAVORITE_GROUPS_URL);
        assertEquals(R.drawable.ic_people_white_24dp, shadowOf(view.getDrawable()).getCreatedFromResId());
        // an external suggestion named "Google ..." takes the token, so its icon comes from the URL
        Favorite.updateFavoriteIcon(context, view, Favorite.getExternalIcon("Google Search"), Favorite.GOOGLE_FAVORITE_URL + "?q=a");
        assertEquals(R.drawable.google_icon, shadowOf(view.getDrawable()).getCreatedFromResId());
        // Google+ does not get the token and yields an empty string.
        assertEquals("", Favorite.getExternalIcon("Google+"));

        // an image URL is loaded by Glide with 3dp rounded corners
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ImageView image = new ImageView(context);
            // Gives the view a fixed 20 by 20 size for the load.
            image.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            Favorite.updateFavoriteIcon(context, image, url, url);
            // Right after the call the view shows the star, until Glide finishes on the main
            // looper.
            assertEquals(R.drawable.ic_star_white_36dp, shadowOf(image.getDrawable()).getCreatedFromResId());
            Bitmap shown = null;
            // Runs up to 500 rounds of idling the main looper and sleeping 10 ms. The loaded
            // drawable may arrive wrapped in a cross-fade TransitionDrawable, whose second layer
            // holds the bitmap.
            for (int i = 0; i < 500 && shown == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Drawable drawable = image.getDrawable();
                if (drawable instanceof TransitionDrawable) {
                    drawable = ((TransitionDrawable) drawable).getDrawable(1);
                }
                if (drawable instanceof GlideBitmapDrawable) {
                    shown = ((GlideBitmapDrawable) drawable).getBitmap();
                }
                Thread.sleep(10);
            }
            // The centre and the top-edge midpoint stay solid red, while both corners have alpha
            // under 64, which shows the rounded corners.
            assertEquals(Color.RED, shown.getPixel(10, 10));
            assertTrue(Color.alpha(shown.getPixel(0, 0)) < 64);
            assertTrue(Color.alpha(shown.getPixel(19, 19)) < 64);
            assertEquals(Color.RED, shown.getPixel(10, 0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void facebookSuggestionsAreFavoriteUrlsWithTheirOwnIcons() {
        // The map holds eleven suggestions, including the friends URL, and each suggestion maps to
        // an icon other than the star fallback.
        LinkedHashMap<String, String> suggestions = Favorite.createMapFb(context);
        assertEquals(11, suggestions.size());
        List<String> urls = new ArrayList<>(suggestions.values());
        assertTrue(urls.contains(Favorite.FACEBOOK_FAVORITE_FRIENDS_URL));
        for (int icon : Favorite.getFavoriteIconsRes(urls.toArray(new String[0]))) {
            assertNotEquals(R.drawable.ic_star_white_36dp, icon);
        }
    }

    @Test
    public void maxOrderAndBadgeSelector() {
        List<RealmFavorite> favorites = new ArrayList<>();
        for (int order : Arrays.asList(3, 7, 5)) {
            RealmFavorite favorite = new RealmFavorite();
            favorite.setOrder(order);
            favorites.add(favorite);
        }
        // The highest of 3, 7 and 5 is 7; an empty list gives Integer.MIN_VALUE rather than 0.
        assertEquals(7, Favorite.getMaxOrder(favorites));
        assertEquals(Integer.MIN_VALUE, Favorite.getMaxOrder(new ArrayList<RealmFavorite>()));

        // The friends URL keeps its badge selector even with a query string appended, while a URL
        // with no badge, such as groups, gives an empty string.
        assertEquals("#requests_jewel span[data-sigil=count]",
                Favorite.getFavoriteBadgeSelector(Favorite.FACEBOOK_FAVORITE_FRIENDS_URL + "?ref=bookmarks"));
        assertEquals("", Favorite.getFavoriteBadgeSelector(Favorite.FACEBOOK_FAVORITE_GROUPS_URL));
    }
}

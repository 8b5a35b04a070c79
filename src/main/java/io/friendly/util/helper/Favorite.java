package io.friendly.util.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.friendly.R;
import io.friendly.realm.model.user.RealmFavorite;

import java.util.LinkedHashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Static favorite URLs, suggestion maps, and lookups that pick an icon for a favorite from its
 * URL.
 */
public class Favorite {

    /*
 |--------------------------------------------------------------------------
 | FACEBOOK LINKS
 |--------------------------------------------------------------------------
 */

    public static String GOOGLE = "Google ";

    public static String FACEBOOK_FAVORITE_FRIENDS_URL = "https://m.facebook.com/friends/center/requests/";

    public static String FACEBOOK_FAVORITE_PROFILE_URL = "https://m.facebook.com/me/";
    public static String FACEBOOK_FAVORITE_ACTIVITY_URL = "https://m.facebook.com/me/allactivity/";
    public static String FACEBOOK_FAVORITE_PAGES_URL = "https://m.facebook.com/pages/";
    public static String FACEBOOK_FAVORITE_GROUPS_URL = "https://m.facebook.com/groups/";
    public static String FACEBOOK_FAVORITE_EVENTS_URL = "https://m.facebook.com/events/upcoming/";
    public static String FACEBOOK_FAVORITE_LOCAL_URL = "https://m.facebook.com/events/discovery/";
    public static String FACEBOOK_FAVORITE_BIRTHDAY_URL = "https://m.facebook.com/birthdays/";
    public static String FACEBOOK_FAVORITE_DAY_URL = "https://m.facebook.com/onthisday";
    public static String FACEBOOK_FAVORITE_LATER_URL = "https://m.facebook.com/saved/";
    public static String FACEBOOK_FAVORITE_SETTINGS_URL = "https://m.facebook.com/bookmarks?";

    public static String GOOGLE_FAVORITE_URL = "https://www.google.com/";
    /*
     |--------------------------------------------------------------------------
     | MISCALLENEOUS
     |--------------------------------------------------------------------------
     */
    public static String CUSTOM_ICON_TOKEN = "1337";
    public static LinkedHashMap<String, String> websiteSuggestionFb;
    public static LinkedHashMap<String, String> websiteSuggestionExt;

    /**
     * Builds a new map on each call. LinkedHashMap keeps insertion order, so the suggestions come
     * out in the order of the puts below. Keys are display labels; a repeated key would replace
     * the earlier URL but keep its first position.
     */
    public static LinkedHashMap<String, String> createMapExt() {

        LinkedHashMap<String, String> websiteSuggestion = new LinkedHashMap<>();

        // A few suggestions for browsing
        websiteSuggestion.put("Google Search", GOOGLE_FAVORITE_URL);
        websiteSuggestion.put("Instragram", "https://www.instagram.com/accounts/login/");
        websiteSuggestion.put("Twitter", "https://mobile.twitter.com/");
        websiteSuggestion.put("Gmail", "https://mail.google.com/");
        websiteSuggestion.put("YouTube", "https://m.youtube.com/");
        websiteSuggestion.put("Google+", "https://plus.google.com/");
        websiteSuggestion.put("Tumblr", "https://www.tumblr.com/");
        websiteSuggestion.put("Medium", "https://medium.com/");
        websiteSuggestion.put("Reddit", "https://www.reddit.com/");

        return websiteSuggestion;
    }

    public static LinkedHashMap<String, String> createMapFb(Context context) {
        // Delegates to Build.createMapFb; nothing is built in this class.
        return Build.createMapFb(context);
    }


    /**
     * Return the corresponding drawable for the input url
     *
     * @param url the input url (web address / favorite) with which to find the corresponding drawable
     * @return a drawable matching the input url
     */
    public static int getFacebookDrawable(String url) {
        // Matching uses exact equality, so a missing trailing slash or an extra query makes a URL
        // fall through to the default star. Only the Google check uses contains, so any URL
        // containing GOOGLE_FAVORITE_URL gets the Google icon. A null url throws
        // NullPointerException.
        if (url.equals(FACEBOOK_FAVORITE_FRIENDS_URL))
            return R.drawable.ic_person_add_white_24dp;
        else if (url.equals(URL.URL_BOOKMARK))
            return R.drawable.ic_dehaze_white_24dp;
        else if (url.equals(FACEBOOK_FAVORITE_SETTINGS_URL))
            return R.drawable.ic_build_white_24dp;
        else if (url.equals(FACEBOOK_FAVORITE_PROFILE_URL))
            return R.drawable.ic_person_white_24dp;
        else if (url.equals(FACEBOOK_FAVORITE_ACTIVITY_URL))
            return R.drawable.ic_history_white_24dp;
        else if (url.equals(FACEBOOK_FAVORITE_PAGES_URL))
            return R.drawable.ic_flag_white_24dp;
        else if (url.equals(FACEBOOK_FAVORITE_GROUPS_URL))
            return R.drawable.ic_people_white_24dp;
        else if (url.equals(FACEBOOK_FAVORITE_EVENTS_URL))
            return R.drawable.ic_event_white_24dp;
        else if (url.equals(FACEBOOK_FAVORITE_LOCAL_URL))
            return R.drawable.ic_place_white_24dp;
        else if (url.equals(FACEBOOK_FAVORITE_BIRTHDAY_URL))
            return R.drawable.ic_cake_white_24dp;
        else if (url.equals(FACEBOOK_FAVORITE_DAY_URL))
            return R.drawable.ic_wb_sunny_white_24dp;
        else if (url.equals(FACEBOOK_FAVORITE_LATER_URL))
            return R.drawable.ic_turned_in_not_white_24dp;
        else if (url.contains(GOOGLE_FAVORITE_URL))
            return R.drawable.google_icon;

        // Fallback for any unmatched URL. It is the same star that updateFavoriteIcon uses for
        // empty icons and as its placeholder.
        return R.drawable.ic_star_white_36dp;
    }

    /**
     * The result is parallel to the input: icons[i] is the drawable for urls[i]. An empty array
     * gives an empty array.
     */
    public static int[] getFavoriteIconsRes(String[] urls) {

        int[] icons = new int[urls.length];
        for (int i = 0; i < urls.length; i++) {
            icons[i] = getFacebookDrawable(urls[i]);
        }

        return icons;
    }


    /**
     * Get the maximum order of all input realm favorites;
     * according to their getOrder() method
     *
     * @param favorites the given input realm favorites from which to extract the
     *                  bigger order
     * @return the maximum order among the input realm favorites
     */
    public static int getMaxOrder(List<RealmFavorite> favorites) {
        // An empty list returns Integer.MIN_VALUE, not 0, so a caller computing max + 1 gets
        // MIN_VALUE + 1.
        int max = Integer.MIN_VALUE;
        int size = favorites.size();

        for (int i = 0; i < size; i++)
            if (favorites.get(i).getOrder() > max) max = favorites.get(i).getOrder();

        return max;

    }

    /**
     * Updates a given favorite icon for a view
     *
     * @param context the activity context
     * @param v       the {@link ImageView} in which to update the icon
     * @param icon    the icon to use
     * @param url     the url of the favorite
     */
    public static void updateFavoriteIcon(Context context, ImageView v, String icon, String url) {

        // There are three cases. An empty icon shows the star. CUSTOM_ICON_TOKEN picks a bundled
        // drawable from the URL. Anything else is handed to Glide as a load source. A null icon
        // throws.
        if (!icon.isEmpty()) {

            // The token means the icon is chosen by URL rather than loaded. Returning here keeps
            // Glide from trying to load "1337".
            if (icon.equals(CUSTOM_ICON_TOKEN)) {
                v.setImageResource(getFacebookDrawable(url));
                return;
            }

            // The load is asynchronous and the star shows until it completes. Corners are rounded
            // by 3dp converted to pixels, with a margin of 0.
            Glide.with(context)
                    .load(icon)
                    .centerCrop()
                    .placeholder(R.drawable.ic_star_white_36dp)
                    .crossFade()
                    .bitmapTransform(new RoundedCornersTransformation(context, Util.dpToPx(context, 3), 0))
                    .into(v);

        } else {
            v.setImageResource(R.drawable.ic_star_white_36dp);
        }
    }

    /**
     * Get the icon token for the given url, so that a matching
     * drawable can be picked for it
     *
     * @param url the given url from which to get the icon token
     * @return CUSTOM_ICON_TOKEN if the url contains GOOGLE;
     * otherwise an empty string
     */
    public static String getExternalIcon(String url) {
        // The match is against "Google " with a trailing space and is case-sensitive. "Google
        // Search" matches; "Google+" does not. The token makes updateFavoriteIcon use
        // getFacebookDrawable(url).
        if(url.contains(GOOGLE)) return CUSTOM_ICON_TOKEN;
        else return "";
    }

    /**
     * Only URLs containing the friends-requests URL get a badge-count CSS selector; every other
     * URL gets "". Because it uses contains, longer URLs under that path also match.
     */
    public static String getFavoriteBadgeSelector(String url) {
        String selector = "";
        if(url.contains(FACEBOOK_FAVORITE_FRIENDS_URL))
            selector = "#requests_jewel span[data-sigil=count]";

        return selector;
    }

}

/*
 * Collects the values that user settings start from, plus fixed answers about this build, all
 * static so callers read them without an instance. Several defaults reuse the mode and client
 * codes of the preference classes, and the favorites map is rebuilt on each call.
 */
package io.friendly.util.helper;

import android.content.Context;

import io.friendly.user.UserGlobalPreference;
import io.friendly.user.UserPreference;

import java.util.LinkedHashMap;

/**
 * Build settings: default values of the user settings, and flags of this build.
 */
public class Build {

    /**
     * Stored as the text form of the theme constant, built by string concatenation.
     */
    public static final String DEFAULT_THEME = "" + Theme.FACEBOOK;
    /**
     * Hex colour string in #RRGGBB form.
     */
    public static final String DEFAULT_CUSTOM_COLOR = "#3b5998";
    /**
     * Start and end hours are both midnight, in the HH:mm form that Util.formatTime parses.
     */
    public static final String DEFAULT_START_NIGHT_HOURS = "00:00";
    public static final String DEFAULT_END_NIGHT_HOURS = "00:00";
    public static final int DEFAULT_NIGHT_HOURS_MODE = UserPreference.NH_ALL_DAY;
    // index in values_interval: 5 minutes
    public static final int DEFAULT_NOTIFICATION_INTERVAL = 1;
    /**
     * Client and menu defaults are codes defined by the preference classes, not values of their
     * own.
     */
    public static final int DEFAULT_BROWSER = UserPreference.FRIENDLY_BROWSER;
    public static final int DEFAULT_MESSENGER_CLIENT = UserPreference.WEB_MESSENGER_CLIENT;
    public static final int DEFAULT_FACEBOOK_MENU = UserPreference.FACEBOOK_BOOKMARK;
    public static final int DEFAULT_NAVIGATION = UserGlobalPreference.STANDARD_NAVIGATION;
    public static final boolean DEFAULT_NOTIFICATION_ENABLED = true;
    public static final boolean DEFAULT_MESSAGE_ENABLED = true;
    public static final boolean DEFAULT_VIBRATION = true;
    public static final boolean DEFAULT_LED = true;
    public static final boolean DEFAULT_SWIPE = true;
    public static final boolean DEFAULT_FACEBOOK_PYMK = true;
    public static final boolean DEFAULT_FACEBOOK_ORDER_RECENT = true;
    public static final boolean DEFAULT_AD_BLOCKER = false;
    public static final boolean DEFAULT_AMOLED_MODE = false;
    public static final boolean DEFAULT_NIGHT_MODE = false;
    public static final boolean DEFAULT_NIGHT_MODE_TOGGLE = false;
    public static final boolean DEFAULT_BIG_FONT = false;
    public static final boolean DEFAULT_BLOCK_IMAGE = false;

    /**
     * Returns the constant, so callers go through a method instead of the field.
     */
    public static int getDefaultFacebookMenu() {
        return DEFAULT_FACEBOOK_MENU;
    }

    /**
     * Facebook pages suggested as favorites: label to URL, in display order.
     */
    public static LinkedHashMap<String, String> createMapFb(Context context) {
        // LinkedHashMap keeps insertion order, so suggestions appear in the order they are put
        // below; a new map is built on each call, so a caller may change it freely.
        LinkedHashMap<String, String> websiteSuggestion = new LinkedHashMap<>();
        // Labels are the keys: putting a label again would replace its URL but keep its first
        // position.
        websiteSuggestion.put("Profile", Favorite.FACEBOOK_FAVORITE_PROFILE_URL);
        websiteSuggestion.put("Friend Requests", Favorite.FACEBOOK_FAVORITE_FRIENDS_URL);
        websiteSuggestion.put("Activity Log", Favorite.FACEBOOK_FAVORITE_ACTIVITY_URL);
        websiteSuggestion.put("Pages", Favorite.FACEBOOK_FAVORITE_PAGES_URL);
        websiteSuggestion.put("Groups", Favorite.FACEBOOK_FAVORITE_GROUPS_URL);
        websiteSuggestion.put("Events", Favorite.FACEBOOK_FAVORITE_EVENTS_URL);
        websiteSuggestion.put("Local", Favorite.FACEBOOK_FAVORITE_LOCAL_URL);
        websiteSuggestion.put("Birthdays", Favorite.FACEBOOK_FAVORITE_BIRTHDAY_URL);
        websiteSuggestion.put("On This Day", Favorite.FACEBOOK_FAVORITE_DAY_URL);
        websiteSuggestion.put("Saved", Favorite.FACEBOOK_FAVORITE_LATER_URL);
        websiteSuggestion.put("Settings", Favorite.FACEBOOK_FAVORITE_SETTINGS_URL);
        return websiteSuggestion;
    }

    public static String loggerPrefix() {
        // Log tags share the tracking prefix.
        return Tracking.FRIENDLY_PREFIX;
    }

    public static boolean nativeAdsEnabled() {
        // Fixed on for this build.
        return true;
    }
}

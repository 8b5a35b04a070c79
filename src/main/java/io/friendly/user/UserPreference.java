package io.friendly.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.thefinestartist.utils.content.ContextUtil;

import io.friendly.R;
import io.friendly.adapter.pager.DefaultPagerAdapterWebView;
import io.friendly.adapter.pager.FavoritePagerAdapterWebView;
import io.friendly.adapter.pager.PagerAdapterWebView;
import io.friendly.model.user.AbstractFavorite;
import io.friendly.model.util.Preference;
import io.friendly.model.util.QuietHours;
import io.friendly.realm.ThreadReaderRealm;
import io.friendly.service.NotificationGCMService;
import io.friendly.service.support.SupportNotificationService;
import io.friendly.util.helper.Build;
import io.friendly.util.helper.Theme;
import io.friendly.util.helper.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage user settings in SharedPreferences
 * */
@SuppressWarnings({"WeakerAccess", "MagicNumber", "MethodNamingConvention", "OverlyLongMethod"})
public class UserPreference {

    /**
     * the name for the SharedPreferences
     */
    private static final String PREFERENCES_NAME = "io.friendly.app";
    /**
     * user UUID key
     */
    public static final String UUID = "uuid";
    /**
     * side swipe setting
     */
    public static final String SWIPE_ENABLED = "swipeEnabled";
    /**
     * Amoled mode setting
     */
    public static final String AMOLED_ENABLED = "amoledModeEnabled";
    /**
     * cover url storage
     */
    public static final String COVER_URL = "coverUrl";
    /**
     * key to the notification sound
     */
    public static final String NOTIFS_SOUND = "notificationSound#4";
    /**
     * key for vibration setting
     */
    public static final String NOTIFS_VIBRATION = "notificationVibration";
    /**
     * key for led setting
     */
    public static final String NOTIFS_LED = "notificationLed";
    /**
     * fb menu settings
     */
    public static final String FACEBOOK_MENU_BOOKMARK = "facebookMenuBookmark";
    /**
     * browser settings.
     */
    public static final String BROWSER = "browsers";
    /**
     * night toggle setting
     */
    public static final String NIGHT_MODE_TOGGLE = "nightModeToggle";
    /**
     * night mode setting: use all days, automatic, or specific hours
     */
    public static final String NIGHT_HOURS_MODE = "nightHoursMode";
    /**
     * end of the hour
     */
    public static final String END_NIGHT_HOURS = "endNightHours";
    /**
     * start of the hour
     */
    public static final String START_NIGHT_HOURS = "startNightHours";
    /**
     * hour separator
     */
    public static final String HOURS_SEPARATOR = ":";
    /**
     * tag setting for page that will be blocked.
     */
    public static final String TAG_FILTER = "tagsFilter";
    /**
     * highlight setting - tags
     */
    public static final String TAG_HIGHLIGHTS = "tagsHighlight";
    /**
     * tag separartion
     */
    public static final String TAG_SEPARATOR = "###";
    /**
     * check if block is enabled
     */
    public static final String IMAGE_BLOCKED = "imageBlocked";
    /**
     * ad blocker enabled
     */
    public static final String AD_BLOCKER_FEED = "facebookAdBlocker";


    /**
     * key to check if message notification is enable in shared preference
     */
    public static final String NOTIFS_MESSAGE_ENABLED = "isMessageEnabled";
    /**
     * key for facebook: Order recent first
     */
    public static final String FACEBOOK_ORDER_RECENT = "facebookOrderRecent";
    /**
     * Facebook: People You May Know.
     */
    public static final String FACEBOOK_PYMK = "facebookPYMK";
    /**
     * setting to control large font.
     */
    public static final String BIG_FONT_ENABLED = "bigFontEnabled";
    /**
     * setting to control night mode.
     */
    public static final String NIGHT_MODE_ENABLED = "nightModeEnabled";
    /**
     * selected quiet hours
     */
    public static final String QUIET_HOURS = "quietHours";
    /**
     * block mobile data images
     */
    public static final String DATA_BLOCK_IMAGE = "dataBlockImage";
    /**
     * The key for the time interval to check notification service.
     */
    public static final String NOTIFS_INTERVAL = "notificationInterval";
    /**
     * The current theme
     */
    public static final String CURRENT_THEME = "currentTheme";
    /**
     * custom color setting
     */
    public static final String CUSTOM_COLOR = "customColor";
    /**
     * current user cookie.
     */
    public static final String CURRENT_USER_COOKIE = "currentUserCookie";
    /**
     * key to controller notification service
     */
    public static final String NOTIFS_ENABLED = "isNotificationEnabled";
    /**
     * last request (or topic) name
     */
    public static final String LAST_REQUEST_NAME = "requestNameLast";
    /**
     * last notification timestamp
     */
    public static final String LAST_NOTIF_TIMESTAMP = "notificationsLastTimestamp";

    // These key strings are the names stored on disk and exported in JSON. Renaming one leaves
    // existing values under the old name, where they are no longer read.
    public static final String LAST_MESSAGE_TIMESTAMP = "messageLastTimestamp";
    /**
     * interval for the app lock
     */
    public static final String LOCK_INTERVAL = "lockInterval";
    /**
     * browser setting: Custom Tabs
     */
    public static final int CUSTOM_TABS = 1;
    /**
     * Messenger Client: Web App
     */
    public static final int WEB_MESSENGER_CLIENT = 0;
    /**
     * messenger client
     */
    public static final String MESSENGER_CLIENT = "messengerClient";
    /**
     * All hour of the day
     **/
    public static final int NH_ALL_DAY = 0;
    /**
     * choose your auto times
     **/
    public static final int NH_AUTO = 1;
    /**
     * choose your own hours
     **/
    public static final int NH_SELECT = 2;
    /**
     * Facebook bookmark
     */
    public static final int FACEBOOK_BOOKMARK = 0;
    /**
     * Friendly brower
     */
    public static final int FRIENDLY_BROWSER = 0;
    /**
     * External browser
     */
    public static final int EXTERNAL_BROWSER = 2;
    /**
     * custom bookmarks
     */
    public static final int CUSTOM_BOOKMARKS = 1;
    /**
     * Messenger Client: Messenger App
     */
    public static final int APP_MESSENGER_CLIENT = 1;
    /**
     * Messenger Client: Messenger Lite App
     */
    public static final int APP_MESSENGER_LITE_CLIENT = 2;

    /**
     * List of favorites
     * */
    public static List<AbstractFavorite> abstractFavorites;

    /**
     * save messenger client for the user
     * @param context the context to use
     * @param messengerClient the messenger client to store
     */
    public static void saveMessengerClient(Context context, int messengerClient) {
        // commit() writes to disk synchronously on the calling thread, and each setter opens its
        // own editor. Consecutive saves are therefore separate writes and are not atomic together.
        getUserPreferencesEditor(context).putInt(MESSENGER_CLIENT, messengerClient).commit();
    }

    /**
     * Get the messenger client for the user
     * @param context the context to use
     * @return the user preferences for messenger client
     */
    public static int getMessengerClient(Context context) {
        return getUserPreferences(context).getInt(MESSENGER_CLIENT, Build.DEFAULT_MESSENGER_CLIENT);
    }

    /**
     * Save custom color for the user
     * @param context the context to use
     * @param customColor the custom color to store
     */
    public static void saveCustomColor(Context context, String customColor) {
        getUserPreferencesEditor(context).putString(CUSTOM_COLOR, customColor).commit();
    }

    /**
     * Get the custom color for the user
     * @param context the context to use
     * @return the user preferences for custom color
     */
    public static String getCustomColor(Context context) {
        return getUserPreferences(context).getString(CUSTOM_COLOR, Build.DEFAULT_CUSTOM_COLOR);
    }

    /**
     * Save the user's prefence to use swipe to navigate.
     * @param context the context to use
     * @param swipeEnabled true if swipe is enable
     */
    public static void saveSwipeEnabled(Context context, boolean swipeEnabled) {
        getUserPreferencesEditor(context).putBoolean(SWIPE_ENABLED, swipeEnabled).commit();
    }

    /**
     * Return the user's preference concerning the swipe navigation
     * @param context the context to use
     * @return the user preferences of the swipe navigation
     */
    public static boolean getSwipeEnabled(Context context) {
        return getUserPreferences(context).getBoolean(SWIPE_ENABLED, Build.DEFAULT_SWIPE);
    }

    /**
     * store in preferences the current Amoled mode preference
     * @param context the context to use
     * @param amoledModeEnabled true if amoled enabled
     */
    public static void saveAMOLEDModeEnabled(Context context, boolean amoledModeEnabled) {
        getUserPreferencesEditor(context).putBoolean(AMOLED_ENABLED, amoledModeEnabled).commit();
    }

    /**
     * get the current user AMOLED mode  preference
     * @param context the context to use
     * @return the user preferences for amoled mode
     */
    public static boolean getAMOLEDModeEnabled(Context context) {
        return getUserPreferences(context).getBoolean(AMOLED_ENABLED, Build.DEFAULT_AMOLED_MODE);
    }

    /**
     * Save to save in notification settings the current selected LED settings
     * @param context the context to use
     * @param led true if LED is enabled
     */
    public static void saveLed(Context context, boolean led) {
        getUserPreferencesEditor(context).putBoolean(NOTIFS_LED, led).commit();
    }

    /**
     * Get the user selected setting for led notification
     * @param context the context to use
     * @return the user preferences for led
     */
    public static boolean getLed(Context context) {
        return getUserPreferences(context).getBoolean(NOTIFS_LED, Build.DEFAULT_LED);
    }

    /**
     * store in preferences the coverUrl
     * @param context the context to use
     * @param coverUrl the url for the cover
     */
    public static void saveCoverUrl(Context context, String coverUrl) {
        getUserPreferencesEditor(context).putString(COVER_URL, coverUrl).commit();
    }

    /**
     * Return the cover url
     * @param context the context to use
     * @return the cover url
     */
    public static String getCoverUrl(Context context) {
        return getUserPreferences(context).getString(COVER_URL, "");
    }

    /**
     * Save the current sound notification setting
     * @param context the context to use
     * @param ringtone the current sound notification setting
     */
    public static void saveSoundNotification(Context context, String ringtone) {
        getUserPreferencesEditor(context).putString(NOTIFS_SOUND, ringtone).commit();
    }

    /**
     * get the current sound notification setting
     * @param context the context to use
     * @return the current sound notification setting
     */
    public static String getSoundNotification(Context context) {
        return getUserPreferences(context).getString(NOTIFS_SOUND, getDefaultSound());
    }

    /**
     * Update the preference for vibration notification
     * @param context the context to use
     * @param vibration true if vibration is enabled
     */
    public static void saveVibrationEnabled(Context context, Boolean vibration) {
        // The parameter is a boxed Boolean, so passing null throws NullPointerException on
        // unboxing. The same holds for saveIsMessageEnabled and saveIsNotificationEnabled.
        getUserPreferencesEditor(context).putBoolean(NOTIFS_VIBRATION, vibration).commit();
    }

    /**
     * get the current vibration enabled setting
     * @param context the context to use
     * @return the user preferences for the vibration
     */
    public static boolean getVibrationEnabled(Context context) {
        return getUserPreferences(context).getBoolean(NOTIFS_VIBRATION, Build.DEFAULT_VIBRATION);
    }

    /**
     * store in preferences the current Facebook Menu preference
     * @param context the context to use
     * @param facebookMenu the facebook menu type to store
     */
    public static void saveFacebookMenu(Context context, int facebookMenu) {
        getUserPreferencesEditor(context).putInt(FACEBOOK_MENU_BOOKMARK, facebookMenu).commit();
    }

    /**
     * Get the fb menu for the user
     * @param context the context to use
     * @return the user preferences for facebook menu
     */
    public static int getFacebookMenu(Context context) {
        return getUserPreferences(context).getInt(FACEBOOK_MENU_BOOKMARK, Build.getDefaultFacebookMenu());
    }

    /**
     * Save the preferences for the browser
     * @param context the context to use
     * @param browser the browser to be save
     */
    public static void saveBrowser(Context context, int browser) {
        getUserPreferencesEditor(context).putInt(BROWSER, browser).commit();
    }

    /**
     * get the current preferences browser
     * @param context the context to use
     * @return the user preferences for browser
     */
    public static int getBrowser(Context context) {
        return getUserPreferences(context).getInt(BROWSER, Build.DEFAULT_BROWSER);
    }

    /**
     * store the preference for night mode toggle
     * @param context the context to use
     * @param nightModeToggle true if the night mode is enabled.
     */
    public static void saveNightModeToggle(Context context, boolean nightModeToggle) {
        getUserPreferencesEditor(context).putBoolean(NIGHT_MODE_TOGGLE, nightModeToggle).commit();
    }

    /**
     * get the current's user preference on the night mode toggle
     * @param context the context to use
     * @return the user preferences for the night mode toggle
     */
    public static boolean getNightModeToggle(Context context) {
        return getUserPreferences(context).getBoolean(NIGHT_MODE_TOGGLE, Build.DEFAULT_NIGHT_MODE_TOGGLE);
    }

    /**
     * store the preference for night mode hours
     * 0: All day, 1: Auto, 2: Choose your hours
     * @param context the context to use
     * @param nightHours the hours to store
     */
    public static void saveNightHoursMode(Context context, int nightHours) {
        getUserPreferencesEditor(context).putInt(NIGHT_HOURS_MODE, nightHours).commit();
    }

    /**
     * get the current's user preference on the night mode hours
     * @param context the context to use
     * @return the user preferences for the night mode hours
     */
    public static int getNightHoursMode(Context context) {
        return getUserPreferences(context).getInt(NIGHT_HOURS_MODE, Build.DEFAULT_NIGHT_HOURS_MODE);
    }

    /**
     * store the preference for end night mode hours
     * @param context the context to use
     * @param endNightHours the hours to store
     */
    public static void saveEndNightHours(Context context, String endNightHours) {
        getUserPreferencesEditor(context).putString(END_NIGHT_HOURS, endNightHours).commit();
    }

    /**
     * get the current's end night hours
     * @param context the context to use
     * @return the  user preferences for end night hours
     */
    public static String getEndNightHours(Context context) {
        return getUserPreferences(context).getString(END_NIGHT_HOURS, Build.DEFAULT_END_NIGHT_HOURS);
    }

    /**
     * store the preference for start night mode hours
     * @param context the context to use
     * @param startNightHours the hours to store
     */
    public static void saveStartNightHours(Context context, String startNightHours) {
        getUserPreferencesEditor(context).putString(START_NIGHT_HOURS, startNightHours).commit();
    }

    /**
     * get the current's start night hours
     * @param context the context to use
     * @return the  user preferences for the start night hours
     */
    public static String getStartNightHours(Context context) {
        return getUserPreferences(context).getString(START_NIGHT_HOURS, Build.DEFAULT_START_NIGHT_HOURS);
    }

    /**
     * store current user cookie in preference
     * @param context the context to use
     * @param cookies the cookies to store
     */
    public static void saveCurrentUserCookies(Context context, String cookies) {
        getUserPreferencesEditor(context).putString(CURRENT_USER_COOKIE, cookies).commit();
    }

    /**
     * get the current user cookies
     * @param context the context to use
     * @return the current user cookies
     */
    @Nullable
    public static String getCurrentUserCookies(Context context) {
        return getUserPreferences(context).getString(CURRENT_USER_COOKIE, "");
    }

    /**
     * Save preferences for blocking ads in the feed
     * @param context the context
     * @param blocked true if blocking is enabled
     */
    public static void saveAdBlocker(Context context, boolean blocked) {
        getUserPreferencesEditor(context).putBoolean(AD_BLOCKER_FEED, blocked).commit();
    }

    /**
     * get the current chosen preferences either true or false
     * @param context the context to use
     * @return the user preferences for the ad blocker
     */
    public static boolean getAdBlocker(Context context) {
        return getUserPreferences(context).getBoolean(AD_BLOCKER_FEED, Build.DEFAULT_AD_BLOCKER);
    }

    /**
     * store the preference for highlighter
     * @param context the context to use
     * @param tagHighlights the keyword to filter
     */
    public static void saveHighlights(Context context, String tagHighlights) {
        getUserPreferencesEditor(context).putString(TAG_HIGHLIGHTS, tagHighlights).commit();
    }

    /**
     * Get the current user set of tags
     * @param context the context to use
     * @return the concerning tags
     */
    public static String getHighlights(Context context) {
        return getUserPreferences(context).getString(TAG_HIGHLIGHTS, "");
    }

    /**
     * return the array string of highlights
     * @param context the context to use
     * @return the highlights array as string
     */
    public static String getHighlightsArray(Context context) {
        String preferenceFiltered = getHighlights(context);
        // TAG_SEPARATOR is used as a regex, and "###" has no metacharacters, so it splits
        // literally. A separator such as "|" or "." would split differently. split drops trailing
        // empty strings, so only the true last keyword takes the no-comma branch. Example:
        // "cat######dog###" splits to ["cat","","dog"] and gives ["cat","dog"] in quoted form. An
        // empty preference gives "[]".
        String[] filteredKeywords = Pattern.compile(TAG_SEPARATOR).split(preferenceFiltered);
        String toReturn = "";
        for (int i = 0; i < filteredKeywords.length; i++) {
            // Keywords are placed between quotes without escaping. addTag strips double quotes
            // from label text before adding, so text entered through addTag carries none.
            if (!filteredKeywords[i].isEmpty() && i < filteredKeywords.length - 1) {
                toReturn += "\"" + filteredKeywords[i] + "\",";
            } else if (!filteredKeywords[i].isEmpty()) {
                toReturn += "\"" + filteredKeywords[i] + "\"";
            }
        }
        return "[" + toReturn + "]";
    }

    /**
     * store the preference for tags filter
     * @param context the context to use
     * @param tagFilter the keyword to filter
     */
    public static void saveTagFilter(Context context, String tagFilter) {
        getUserPreferencesEditor(context).putString(TAG_FILTER, tagFilter).commit();
    }

    /**
     * Get the current user set of tags
     * @param context the context to use
     * @return the concerning tags
     */
    public static String getTagFilter(Context context) {
        return getUserPreferences(context).getString(TAG_FILTER, "");
    }

    /**
     * return the array string of filter tags
     * @param context the context to use
     * @return the tag filter string
     */
    public static String getTagFilterArray(Context context) {
        String preferenceFiltered = getTagFilter(context);
        // Same splitting rules as getHighlightsArray. Example: "ads###promo" gives ["ads","promo"]
        // with each word quoted, and an empty filter gives "[]".
        String[] filteredKeywords = Pattern.compile(TAG_SEPARATOR).split(preferenceFiltered);
        String toReturn = "";
        for (int i = 0; i < filteredKeywords.length; i++) {
            if (!filteredKeywords[i].isEmpty() && i < filteredKeywords.length - 1) {
                toReturn += "\"" + filteredKeywords[i] + "\",";
            } else if (!filteredKeywords[i].isEmpty()) {
                toReturn += "\"" + filteredKeywords[i] + "\"";
            }
        }
        return "[" + toReturn + "]";
    }

    /**
     * store in SharedPreferences if the user wants or not to show messages notifications in message menu.
     * @param context the context to use
     * @param isMessageEnabled true if message notifications is enabled
     */
    public static void saveIsMessageEnabled(Context context, Boolean isMessageEnabled) {
        getUserPreferencesEditor(context).putBoolean(NOTIFS_MESSAGE_ENABLED, isMessageEnabled).commit();
    }

    /**
     * Returns true if notifications in message menu is enabled.
     * @param context the context to use
     * @return the user preferences for message notification.
     */
    public static boolean getIsMessageEnabled(Context context) {
        return getUserPreferences(context).getBoolean(NOTIFS_MESSAGE_ENABLED, Build.DEFAULT_MESSAGE_ENABLED);
    }

    /**
     * Update the preference for Facebook People You May Know
     * @param context the context to use
     * @param pymk the current user preference on facebook's PYMK
     */
    public static void savePYMK(Context context, boolean pymk) {
        getUserPreferencesEditor(context).putBoolean(FACEBOOK_PYMK, pymk).commit();
    }

    /**
     * get the current chosen preferences either true or false
     * @param context the context to use
     * @return the user preferences for the pymk
     */
    public static boolean getPYMK(Context context) {
        return getUserPreferences(context).getBoolean(FACEBOOK_PYMK, Build.DEFAULT_FACEBOOK_PYMK);
    }

    /**
     * Update the preference for block image
     * @param context the context to use
     * @param blockImage the current user preference on block image for mobile data
     */
    public static void saveBlockImage(Context context, boolean blockImage) {
        getUserPreferencesEditor(context).putBoolean(DATA_BLOCK_IMAGE, blockImage).commit();
    }

    /**
     * get the current chosen preferences either true or false
     * @param context the context to use
     * @return the user preferences for the block image
     */
    public static boolean getBlockImage(Context context) {
        return getUserPreferences(context).getBoolean(DATA_BLOCK_IMAGE, Build.DEFAULT_BLOCK_IMAGE);
    }

    /**
     * Update the preference for the lock interval
     * @param context the context to use
     * @param interval the lock interval index
     */
    public static void saveLockInterval(Context context, int interval) {
        getUserPreferencesEditor(context).putInt(LOCK_INTERVAL, interval).commit();
    }

    /**
     * get the current chosen lock interval
     * @param context the context to use
     * @return the user preferences for the lock interval
     */
    public static int getLockInterval(Context context) {
        // The default 2 is an index into the lock interval arrays, not a duration.
        return getUserPreferences(context).getInt(LOCK_INTERVAL, 2);
    }

    /**
     * store the preference for UUID
     * @param context the context to use
     * @param uuid the unique id by user
     */
    public static void saveUUID(Context context, String uuid) {
        getUserPreferencesEditor(context).putString(UUID, uuid).commit();
    }

    /**
     * get the UUID
     * @param context the context to use
     * @return the uuid by user
     */
    public static String getUUID(Context context) {
        return getUserPreferences(context).getString(UUID, "");
    }

    /**
     * Saves the user's preferences for the order in FacebookTabs (order by most recent first.)
     * @param context the context to use
     * @param facebookOrderRecent preferences between alphabetical order or order by most recent
     */
    public static void saveFacebookOrderRecent(Context context, boolean facebookOrderRecent) {
        getUserPreferencesEditor(context).putBoolean(FACEBOOK_ORDER_RECENT, facebookOrderRecent).commit();
    }

    /**
     * Return the user's preference concerning the current tab of Facebook: order by most recent first.
     * @param context the context to use
     * @return the user preferences for Facebook Order Most Recent setting
     */
    public static boolean getFacebookOrderRecent(Context context) {
        return getUserPreferences(context).getBoolean(FACEBOOK_ORDER_RECENT, Build.DEFAULT_FACEBOOK_ORDER_RECENT);
    }


    /**
     * store in preferences the current night mode preference
     * @param context the context to use
     * @param nightModeEnabled true if night is enabled
     */
    public static void saveNightModeEnabled(Context context, boolean nightModeEnabled) {
        getUserPreferencesEditor(context).putBoolean(NIGHT_MODE_ENABLED, nightModeEnabled).commit();
    }

    /**
     * get the current night mode preference
     * @param context the context to use
     * @return the user preferences for night mode
     */
    public static boolean getNightModeEnabled(Context context) {
        return getUserPreferences(context).getBoolean(NIGHT_MODE_ENABLED, Build.DEFAULT_NIGHT_MODE);
    }

    /**
     * store in preferences to enabled big font
     * @param context the context to use
     * @param bigFontEnabled true if big font is enabled
     */
    public static void saveBigFontEnabled(Context context, boolean bigFontEnabled) {
        getUserPreferencesEditor(context).putBoolean(BIG_FONT_ENABLED, bigFontEnabled).commit();
    }

    /**
     * get the current big font enabled preference
     * @param context the context to use
     * @return the user preferences for the large font
     */
    public static boolean getBigFontEnabled(Context context) {
        return getUserPreferences(context).getBoolean(BIG_FONT_ENABLED, Build.DEFAULT_BIG_FONT);
    }

    /**
     * store the selected quiet hours, separated by TAG_SEPARATOR.
     * @param context the context to use
     * @param quietHours the hours to save in preference
     */
    public static void saveQuietHours(Context context, String quietHours) {
        getUserPreferencesEditor(context).putString(QUIET_HOURS, quietHours).commit();
    }

    /**
     * get the current set of quiet hours
     * @param context the context to use
     * @return the concerning quiet hours set
     */
    public static String getQuietHours(Context context) {
        return getUserPreferences(context).getString(QUIET_HOURS, "");
    }

    /**
     * return the string of the quiet hours as a quoted, comma separated list
     * @param context the context to use
     * @return the quiet hours array as string
     */
    public static String getQuietHoursArrayString(Context context) {
        String preferenceQuietHours = getQuietHours(context);
        String[] hours = Pattern.compile(TAG_SEPARATOR).split(preferenceQuietHours);
        String toReturn = "";
        for (int i = 0; i < hours.length; i++) {
            if (!hours[i].isEmpty() && i < hours.length - 1) {
                toReturn += "\"" + hours[i] + "\",";
            } else if (!hours[i].isEmpty()) {
                toReturn += "\"" + hours[i] + "\"";
            }
        }
        // Unlike the tag arrays, this result is not wrapped in brackets. Example: "1###22" gives
        // "1","22" as quoted items, and an empty preference gives "".
        return toReturn;
    }

    /**
     * return the list of the quiet hours from the preference
     * @param context the context to use
     * @return the list of quiet hours
     */
    public static List<Integer> getQuietHoursList(Context context) {
        String preference = getQuietHours(context);
        String[] hours = Pattern.compile(TAG_SEPARATOR).split(preference);
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < hours.length; i++) {
            if (!hours[i].isEmpty()) {
                // Each non-empty segment must be an integer string. Any other text throws
                // NumberFormatException from here to every caller, including checkQuietHours.
                list.add(Integer.valueOf(hours[i]));
            }
        }
        return list;
    }

    /**
     * return selected quiet hour in list, with all the other user settings for hour
     * @param context the context to use
     * @return the quiet hours settings
     */
    public static List<QuietHours> getQuietHoursListObject(Context context) {
        // Position i in quiet_hours_values is the hour value stored in the preference.
        // checkQuietHours compares those same stored numbers against HOUR_OF_DAY (0-23).
        String[] hoursList = context.getResources().getStringArray(R.array.quiet_hours_values);
        List<QuietHours> objects = new ArrayList<>();
        List<Integer> selectedHours = UserPreference.getQuietHoursList(context);
        boolean isSelected = false;
        for (int i = 0; i < hoursList.length; i++) {
            isSelected = false;
            for (Integer selectedHour : selectedHours) {
                // selectedHour is unboxed, so this compares values, not Integer identity.
                if (selectedHour == i) {
                    isSelected = true;
                }
            }
            objects.add(new QuietHours(hoursList[i], isSelected));
        }
        return objects;
    }

    /**
     * Update the preference for the notification interval
     * @param context the context to use
     * @param interval the notification interval
     */
    public static void saveNotificationInterval(Context context, int interval) {
        getUserPreferencesEditor(context).putInt(NOTIFS_INTERVAL, interval).commit();
    }

    /**
     * get the current chosen interval
     * @param context the context to use
     * @return the user preferences for notification interval
     */
    public static int getNotificationInterval(Context context) {
        return getUserPreferences(context).getInt(NOTIFS_INTERVAL, Build.DEFAULT_NOTIFICATION_INTERVAL);
    }

    /**
     * store in SharedPreferences if the user wants or not to receive notifications
     * @param context the context to use
     * @param isNotificationEnabled true if notification is enabled
     */
    public static void saveIsNotificationEnabled(Context context, Boolean isNotificationEnabled) {
        getUserPreferencesEditor(context).putBoolean(NOTIFS_ENABLED, isNotificationEnabled).commit();
    }

    /**
     * Returns true with user wants notification
     * @param context the context to use
     * @return the user preferences for notification
     */
    public static boolean getIsNotificationEnabled(Context context) {
        return getUserPreferences(context).getBoolean(NOTIFS_ENABLED, Build.DEFAULT_NOTIFICATION_ENABLED);
    }

    /**
     * return the user preferences instance
     * @param context the context to use
     * @return the user's preference
     */
    public static SharedPreferences getUserPreferences(Context context) {
        // Every getter and setter uses this one private preferences file, so the keys above must
        // stay unique within it.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * return the user preferences instance.
     * @param context the context to use
     * @return the user's preference editor
     */
    public static SharedPreferences.Editor getUserPreferencesEditor(Context context) {
        // A fresh Editor is returned on each call. Its changes take effect only when the caller
        // commits or applies that same editor.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
    }

    /**
     * Return true if the user wants to block the images on their phone.
     * @param context the context
     * @return true if the image is blocked
     */
    public static boolean getIsImageBlockEnabled(Context context) {
        return getUserPreferences(context).getBoolean(IMAGE_BLOCKED, false);
    }

    /**
     * Store the last request name.
     * @param context the context to use
     * @param requestName the current name of the last request.
     */
    public static void saveLastRequestName(Context context, String requestName) {
        getUserPreferencesEditor(context).putString(LAST_REQUEST_NAME, requestName).commit();
    }

    /**
     * Returns the user preference for the request name.
     * @param context the current context.
     * @return the last request name
     */
    public static String getLastRequestName(Context context) {
        return getUserPreferences(context).getString(LAST_REQUEST_NAME, "");
    }

    /**
     * store the last notification timestamp
     * @param context the context to use
     * @param timestamp the current notification timestamp.
     */
    public static void saveLastNotificationTimestamp(Context context, long timestamp) {
        getUserPreferencesEditor(context).putLong(LAST_NOTIF_TIMESTAMP, timestamp).commit();
    }

    /**
     * get the last notification timestamp
     * @param context the current context
     * @return the  notification timestamp
     */
    public static long getLastNotificationTimestamp(Context context) {
        return getUserPreferences(context).getLong(LAST_NOTIF_TIMESTAMP, 0);
    }

    /**
     * store the last message timestamp
     * @param context the context to use
     * @param timestamp the current message timestamp.
     */
    public static void saveLastMessageTimestamp(Context context, long timestamp) {
        getUserPreferencesEditor(context).putLong(LAST_MESSAGE_TIMESTAMP, timestamp).commit();
    }

    /**
     * get the last message timestamp
     * @param context the current context
     * @return the  message timestamp
     */
    public static long getLastMessageTimestamp(Context context) {
        return getUserPreferences(context).getLong(LAST_MESSAGE_TIMESTAMP, 0);
    }

    /**
     * Returns the current theme for the user
     * @param context the context to use
     * @return the theme.
     */
    public static String getCurrentTheme(Context context) {
        return getUserPreferences(context).getString(CURRENT_THEME, Build.DEFAULT_THEME);
    }

    /**
     * Save the current theme for the user
     * @param context   the context to use
     * @param theme     the theme to store
     **/
    public static void saveCurrentTheme(Context context, String theme) {
        // This is the only setter that uses apply(), so the theme is written to disk
        // asynchronously. It is visible to in-process reads at once, while every other setter
        // blocks on commit().
        getUserPreferencesEditor(context).putString(CURRENT_THEME, theme).apply();
        Theme.setTheme(context, Integer.valueOf(theme));
    }

    /**
     * return the color between AMOLED, normal,  or night based on the user choice
     * @param context the context to use
     * @return  the friendly color according to night mode or theme changer
     */
    public static int getNightOrAMOLEDColor(Context context) {
        int color;

        // AMOLED wins over night mode when both are on. Each helper re-reads its own flag, so from
        // here the helpers always take their dark branch.
        if (getAMOLEDModeEnabled(context)) {
            color = getAMOLEDColor(context);
        } else if (getNightModeEnabled(context)) {
            color = getNightColor(context);
        } else {
            color = Theme.getFriendlyPrimaryColor(context, R.color.theme_color_primary_trans);
        }
        return color;
    }


    /**
     * return the night color or the theme color
     * @param context the context to use
     * @return the color according to the setting
     */
    public static int getNightColor(Context context) {
        return getNightModeEnabled(context) ?
                Color.parseColor("#101010") :
                Theme.getFriendlyPrimaryColor(context, R.color.theme_color_primary_trans);
    }

    /**
     * return the night color for refreshing
     * @param context the context to use
     * @return the color according to the setting
     */
    public static int getNightColorRefresh(Context context) {
        return getNightModeEnabled(context) ?
                Color.parseColor("#bbbbbb") :
                Color.parseColor("#ffffff");
    }
    /**
     * return the AMOLED color or the theme color
     * @param context the context to use
     * @return the color according to the setting
     */
    public static int getAMOLEDColor(Context context) {
        return getAMOLEDModeEnabled(context) ?
                Color.parseColor("#000000") :
                Theme.getFriendlyPrimaryColor(context, R.color.theme_color_primary_trans);
    }

    /**
     * return the AMOLED color for refreshing
     * @param context the context to use
     * @return the color according to the setting
     */
    public static int getAMOLEDColorRefresh(Context context) {
        return getAMOLEDModeEnabled(context) ?
                Color.parseColor("#bbbbbb") :
                Color.parseColor("#ffffff");
    }

    /**
     * convert preferences to json object
     * @param key the key to store in json array
     * @param value the value to use
     * @return the corresponding preference to the json object
     */
    public static JSONObject preferenceToJSON(String key, Object value) {
        // put throws JSONException only for a null key or a non-finite number. In that case the
        // exception is printed and a partly filled object is returned.
        JSONObject preference = new JSONObject();
        try {
            preference.put("key", key);
            // A null value makes JSONObject.put remove the "value" mapping instead of storing JSON
            // null. The sound entry is null when no sound is stored, so it is exported as
            // {"key":"notificationSound#4"} alone, and getAllUserPreferencesObject later skips it.
            preference.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return preference;
    }

    /**
     * save all the preference from realm into the shared preferences
     * @param context the context to use
     * @param encoded the string encoded
     */
    public static void realmPreferenceToSharedPreference(Context context, String encoded) {
        // Null or empty input writes nothing, so current preferences stay as they are.
        if (encoded != null && !encoded.isEmpty()) {
            // decode
            List<Preference> preferences = getAllUserPreferencesObject(encoded);
            for (Preference preference : preferences) {
                // The checks are independent ifs rather than else-ifs, so each entry is tested
                // against every key. An entry matches at most one key, and an unrecognised key is
                // skipped without error.
                if (preference.getKey().equals(UserPreference.CURRENT_THEME)) {
                    saveCurrentTheme(context, preference.getValue());
                }

                if (preference.getKey().equals(UserPreference.NOTIFS_ENABLED)) {
                    // Boolean.valueOf yields true only for "true" in any letter case. Any other
                    // text, including "1" or "yes", is stored as false.
                    saveIsNotificationEnabled(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.NOTIFS_MESSAGE_ENABLED)) {
                    saveIsMessageEnabled(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.NOTIFS_VIBRATION)) {
                    saveVibrationEnabled(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.NOTIFS_SOUND)) {
                    saveSoundNotification(context, preference.getValue());
                }

                if (preference.getKey().equals(UserPreference.FACEBOOK_ORDER_RECENT)) {
                    saveFacebookOrderRecent(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.FACEBOOK_PYMK)) {
                    savePYMK(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.TAG_FILTER)) {
                    saveTagFilter(context, preference.getValue());
                }

                if (preference.getKey().equals(UserPreference.TAG_HIGHLIGHTS)) {
                    saveHighlights(context, preference.getValue());
                }

                if (preference.getKey().equals(UserPreference.BIG_FONT_ENABLED)) {
                    saveBigFontEnabled(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.NIGHT_MODE_ENABLED)) {
                    saveNightModeEnabled(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.AMOLED_ENABLED)) {
                    saveAMOLEDModeEnabled(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.SWIPE_ENABLED)) {
                    saveSwipeEnabled(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.NOTIFS_INTERVAL)) {
                    // Integer.valueOf throws NumberFormatException on non-numeric text, and
                    // nothing here catches it. The loop then stops, but every entry handled before
                    // it has already been committed, so the restore can end half applied.
                    saveNotificationInterval(context, Integer.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.QUIET_HOURS)) {
                    saveQuietHours(context, preference.getValue());
                }

                if (preference.getKey().equals(UserPreference.DATA_BLOCK_IMAGE)) {
                    saveBlockImage(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.START_NIGHT_HOURS)) {
                    saveStartNightHours(context, preference.getValue());
                }

                if (preference.getKey().equals(UserPreference.END_NIGHT_HOURS)) {
                    saveEndNightHours(context, preference.getValue());
                }

                if (preference.getKey().equals(UserPreference.NIGHT_HOURS_MODE)) {
                    saveNightHoursMode(context, Integer.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.NIGHT_MODE_TOGGLE)) {
                    saveNightModeToggle(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.BROWSER)) {
                    saveBrowser(context, Integer.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.FACEBOOK_MENU_BOOKMARK)) {
                    saveFacebookMenu(context, Integer.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.NOTIFS_LED)) {
                    saveLed(context, Boolean.valueOf(preference.getValue()));
                }

                if (preference.getKey().equals(UserPreference.CUSTOM_COLOR)) {
                    saveCustomColor(context, preference.getValue());
                }

                if (preference.getKey().equals(UserPreference.MESSENGER_CLIENT)) {
                    saveMessengerClient(context, Integer.valueOf(preference.getValue()));
                }
            }
        }
    }

    /**
     * Reset user preferences options back to default
     * @param context the context to use
     */
    public static void reset(Context context) {
        // UUID, cookies, lock interval, last request name and the two timestamps are not touched
        // here. Each line commits separately, except the theme, which is applied asynchronously.
        saveCurrentTheme(context, Build.DEFAULT_THEME);
        saveIsNotificationEnabled(context, Build.DEFAULT_NOTIFICATION_ENABLED);
        saveIsMessageEnabled(context, Build.DEFAULT_MESSAGE_ENABLED);
        saveFacebookOrderRecent(context, Build.DEFAULT_FACEBOOK_ORDER_RECENT);
        savePYMK(context, Build.DEFAULT_FACEBOOK_PYMK);
        saveBigFontEnabled(context, Build.DEFAULT_BIG_FONT);
        saveNightModeEnabled(context, Build.DEFAULT_NIGHT_MODE);
        saveAMOLEDModeEnabled(context, Build.DEFAULT_AMOLED_MODE);
        saveSwipeEnabled(context, Build.DEFAULT_SWIPE);
        saveNotificationInterval(context, Build.DEFAULT_NOTIFICATION_INTERVAL);
        saveQuietHours(context, "");
        saveBlockImage(context, Build.DEFAULT_BLOCK_IMAGE);
        saveTagFilter(context, "");
        saveHighlights(context, "");
        saveStartNightHours(context, Build.DEFAULT_START_NIGHT_HOURS);
        saveEndNightHours(context, Build.DEFAULT_END_NIGHT_HOURS);
        saveNightHoursMode(context, Build.DEFAULT_NIGHT_HOURS_MODE);
        saveNightModeToggle(context, Build.DEFAULT_NIGHT_MODE_TOGGLE);
        saveBrowser(context, Build.DEFAULT_BROWSER);
        saveVibrationEnabled(context, Build.DEFAULT_VIBRATION);
        // getDefaultSound returns null, so this removes the stored sound rather than writing a
        // value.
        saveSoundNotification(context, getDefaultSound());
        saveCoverUrl(context, "");
        saveLed(context, Build.DEFAULT_LED);
        saveCustomColor(context, Build.DEFAULT_CUSTOM_COLOR);
        saveFacebookMenu(context, Build.DEFAULT_FACEBOOK_MENU);
        saveMessengerClient(context, Build.DEFAULT_MESSENGER_CLIENT);
    }

    /**
     * Return the user's latest preferences
     * @param context the context to use
     * @return the preference saved in SharedPreferences as String in json
     */
    public static String getAllUserSharedPreferencesString(Context context) {
        // fetch each preference
        JSONArray subPreferences = new JSONArray();

        // Output is a JSON array of {"key":..,"value":..} objects, e.g.
        // [{"key":"currentTheme","value":"..."},{"key":"isNotificationEnabled","value":true},
        // ...]. The keys written here are the ones realmPreferenceToSharedPreference reads back. A
        // key added on one side and not the other is lost on a round trip.
        subPreferences.put(preferenceToJSON(CURRENT_THEME, UserPreference.getCurrentTheme(context)));
        subPreferences.put(preferenceToJSON(NOTIFS_ENABLED, UserPreference.getIsNotificationEnabled(context)));
        subPreferences.put(preferenceToJSON(NOTIFS_MESSAGE_ENABLED, UserPreference.getIsMessageEnabled(context)));
        subPreferences.put(preferenceToJSON(NOTIFS_INTERVAL, UserPreference.getNotificationInterval(context)));
        subPreferences.put(preferenceToJSON(QUIET_HOURS, UserPreference.getQuietHours(context)));
        subPreferences.put(preferenceToJSON(FACEBOOK_ORDER_RECENT, UserPreference.getFacebookOrderRecent(context)));
        subPreferences.put(preferenceToJSON(FACEBOOK_PYMK, UserPreference.getPYMK(context)));
        subPreferences.put(preferenceToJSON(BIG_FONT_ENABLED, UserPreference.getBigFontEnabled(context)));
        subPreferences.put(preferenceToJSON(DATA_BLOCK_IMAGE, UserPreference.getBlockImage(context)));
        subPreferences.put(preferenceToJSON(TAG_FILTER, UserPreference.getTagFilter(context)));
        subPreferences.put(preferenceToJSON(TAG_HIGHLIGHTS, UserPreference.getHighlights(context)));
        subPreferences.put(preferenceToJSON(NIGHT_MODE_ENABLED, UserPreference.getNightModeEnabled(context)));
        subPreferences.put(preferenceToJSON(AMOLED_ENABLED, UserPreference.getAMOLEDModeEnabled(context)));
        subPreferences.put(preferenceToJSON(SWIPE_ENABLED, UserPreference.getSwipeEnabled(context)));
        subPreferences.put(preferenceToJSON(START_NIGHT_HOURS, UserPreference.getStartNightHours(context)));
        subPreferences.put(preferenceToJSON(END_NIGHT_HOURS, UserPreference.getEndNightHours(context)));
        subPreferences.put(preferenceToJSON(NIGHT_HOURS_MODE, UserPreference.getNightHoursMode(context)));
        subPreferences.put(preferenceToJSON(NIGHT_MODE_TOGGLE, UserPreference.getNightModeToggle(context)));
        subPreferences.put(preferenceToJSON(BROWSER, UserPreference.getBrowser(context)));
        subPreferences.put(preferenceToJSON(NOTIFS_VIBRATION, UserPreference.getVibrationEnabled(context)));
        // With no stored sound this value is null, and preferenceToJSON then drops the "value"
        // field for this entry.
        subPreferences.put(preferenceToJSON(NOTIFS_SOUND, UserPreference.getSoundNotification(context)));
        subPreferences.put(preferenceToJSON(NOTIFS_LED, UserPreference.getLed(context)));
        subPreferences.put(preferenceToJSON(CUSTOM_COLOR, UserPreference.getCustomColor(context)));
        subPreferences.put(preferenceToJSON(FACEBOOK_MENU_BOOKMARK, UserPreference.getFacebookMenu(context)));
        subPreferences.put(preferenceToJSON(MESSENGER_CLIENT, UserPreference.getMessengerClient(context)));

        return subPreferences.toString();
    }

    /**
     * decode preferences encoded in json
     * @param encoded the preferences encoded
     * @return the list of preferences
     */
    public static List<Preference> getAllUserPreferencesObject(String encoded) {
        List<Preference> preferences = new ArrayList<>();
        try {
            // Malformed JSON throws here, the exception is only printed, and the method returns an
            // empty list.
            JSONArray jsonArray = new JSONArray(encoded);
            JSONObject currentPreference;
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws on an element that is not an object. The loop then ends,
                // and the entries collected before that element are still returned.
                currentPreference = jsonArray.getJSONObject(i);
                if (currentPreference != null && currentPreference.has("key") && currentPreference.has("value")) {
                    Preference objectPreference = new Preference();
                    objectPreference.setKey(currentPreference.getString("key"));
                    // getString turns any JSON value into text: true becomes "true" and 300
                    // becomes "300". That is why the restore code parses booleans and ints back
                    // from strings.
                    objectPreference.setValue(currentPreference.getString("value"));
                    preferences.add(objectPreference);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return preferences;
    }

    /**
     * get the string from notificationInterval
     * @param context the context to use
     * @param index the current index
     * @return the interval's name according to the index position
     */
    public static String getStringFromNotificationInterval(Context context, int index) {
        String[] intervalList = context.getResources().getStringArray(R.array.entries_interval);
        String s = "";
        // An index at or past the end gives an empty string. A negative index throws.
        if (index < intervalList.length) {
            s = intervalList[index];
        }
        return s;
    }

    /**
     * get the value from notificationInterval
     * @param context the context to use
     * @param index the current index
     * @return the interval's value according to the index position, or a randomized fallback around 300
     */
    public static int getValueFromNotificationInterval(Context context, int index) {
        int[] values = context.getResources().getIntArray(R.array.values_interval);
        // The random fallback is computed on every call, even when the index is valid. It is used
        // only when index is at or past the end of values_interval, giving 300 shifted by
        // Util.randomRange(-20, 20), so two calls with the same out-of-range index can return
        // different values.
        int s = Util.randomRange(-20, 20) + 300;
        // Only the upper bound is checked, so callers must pass a non-negative index. A negative
        // index passes this test and throws ArrayIndexOutOfBoundsException.
        if (index < values.length) {
            s = values[index];
        }
        return s;
    }

    /**
     * get the string from lock interval
     * @param context the context to use
     * @param index the current index
     * @return the interval's name according to the index position
     */
    public static String getStringFromLockInterval(Context context, int index) {
        String[] intervalList = context.getResources().getStringArray(R.array.entries_interval_lock);
        String s = "";
        // Same bounds rule as getStringFromNotificationInterval: past the end gives "", and a
        // negative index throws.
        if (index < intervalList.length) {
            s = intervalList[index];
        }
        return s;
    }

    /**
     * get the string from browsers
     * @param context the context to use
     * @param index the current index
     * @return the browser's name according to the index position
     */
    public static String getStringFromBrowser(Context context, int index) {
        String[] browsers = context.getResources().getStringArray(R.array.browsers);
        String s = "";
        // Same bounds rule: past the end gives "", and a negative index throws.
        if (index < browsers.length) {
            s = browsers[index];
        }
        return s;
    }

    /**
     * return all the name of the messenger clients.
     * @param context the context to use
     * @return the list of messenger client's name.
     */
    public static String[] getAllMessengerClientName(Context context) {
        String[] messengerClientNames = new String[3];

        // Positions here match WEB_MESSENGER_CLIENT (0), APP_MESSENGER_CLIENT (1) and
        // APP_MESSENGER_LITE_CLIENT (2). The web client name is formatted with app_name inserted
        // into messenger_client_name.
        messengerClientNames[WEB_MESSENGER_CLIENT] = String.format(context.getResources().getString(R.string.messenger_client_name), context.getResources().getString(R.string.app_name));
        messengerClientNames[APP_MESSENGER_CLIENT] = context.getResources().getString(R.string.messenger_client_app_name);
        messengerClientNames[APP_MESSENGER_LITE_CLIENT] = context.getResources().getString(R.string.messenger_client_lite_name);

        return messengerClientNames;
    }

    /**
     * return the client name depending on the user's choices
     * @param context the context to use
     * @return the messengerClient's name according to the index position
     */
    public static String getCurrentMessengerClient(Context context) {
        String[] messengerClients = getAllMessengerClientName(context);
        int index = UserPreference.getMessengerClient(context);
        String s = context.getResources().getString(R.string.messenger_client_name);
        // Only the upper bound is checked, so a negative stored client index would throw.
        if (index < messengerClients.length) {
            s = messengerClients[index];
        }
        return s;
    }

    /**
     * get the value from lock interval
     * @param context the context to use
     * @param index the current index
     * @return the lock interval's value according to the index position
     */
    public static int getValueFromLockInterval(Context context, int index) {
        int[] values = context.getResources().getIntArray(R.array.values_interval_lock);

        // 60 is returned when the index is at or past the end of values_interval_lock. A negative
        // index throws.
        int s = 60;
        if (index < values.length) {
            s = values[index];
        }
        return s;
    }

    /**
     * return if the current hour is one of the selected quiet hours
     * @param context the context to use
     * @return true if it's quiet hours
     */
    public static boolean checkQuietHours(Context context) {
        boolean isQuietHours = false;
        Calendar cal = Calendar.getInstance();
        // HOUR_OF_DAY is 0-23 in the device's default time zone. At 14:30 it is 14, so this
        // returns true only if "14" is among the stored quiet hours.
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        List<Integer> listOfQuietHours = getQuietHoursList(context);
        for (Integer qh : listOfQuietHours) {
            if (hourOfDay == qh) {
                isQuietHours = true;
            }
        }
        return isQuietHours;
    }

    /**
     * get the current string describing what is in the fb bookmark menu
     * @param context the context to use
     * @return the string describing the fb bookmark menu
     */
    public static String getStringFromFacebookMenu(Context context) {
        String menuText = context.getResources().getString(R.string.facebook_menu_default);
        // There is no default case, so any stored value other than FACEBOOK_BOOKMARK or
        // CUSTOM_BOOKMARKS keeps the default text set above.
        switch (getFacebookMenu(context)) {
            case FACEBOOK_BOOKMARK:
                menuText = context.getResources().getString(R.string.facebook_menu_default);
                break;
            case CUSTOM_BOOKMARKS:
                menuText = context.getResources().getString(R.string.facebook_menu_favorites);
                break;
        }
        return menuText;
    }

    /**
     * Get the bookmark adapter
     * @param supportFragmentManager the current fragment manager
     * @param context the context to use
     * @return the pager adapter for the bookmark
     */
    public static PagerAdapterWebView getBookmarkAdapter(FragmentManager supportFragmentManager, Context context) {
        PagerAdapterWebView fbFragmentPagerAdapter;
        // An unrecognised menu value falls back to the default adapter, matching the text from
        // getStringFromFacebookMenu.
        switch (getFacebookMenu(context)) {
            case FACEBOOK_BOOKMARK:
                fbFragmentPagerAdapter = new DefaultPagerAdapterWebView(supportFragmentManager, context);
                break;
            case CUSTOM_BOOKMARKS:
                fbFragmentPagerAdapter = new FavoritePagerAdapterWebView(supportFragmentManager, context);
                break;
            default:
                fbFragmentPagerAdapter = new DefaultPagerAdapterWebView(supportFragmentManager, context);
        }
        return fbFragmentPagerAdapter;
    }

    /**
     * update the service if the pref has changed
     * @param activity the activity to use
     */
    public static void updateService(Activity activity) {
        // Play Services availability is queried once and used by both branches.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // Scheduling continues while either general or message notifications are on. Only when
        // both are off are the repeats cancelled or the fallback service stopped.
        if (getIsNotificationEnabled(activity) || getIsMessageEnabled(activity)) {
            if (status == ConnectionResult.SUCCESS) {
                NotificationGCMService.scheduleRepeat(activity);
            } else if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                ContextUtil.startService(new Intent(activity, SupportNotificationService.class));
            }
        } else {
            if (status == ConnectionResult.SUCCESS) {
                NotificationGCMService.cancelRepeat(activity);
            } else if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                ContextUtil.stopService(new Intent(activity, SupportNotificationService.class));
            }
        }
    }

    /**
     * Return the tags as a string, highlight or tags for filter
     * @param context the context to use
     * @param highlight true if highlight is requested
     * @return the tags for the user
     */
    public static String getTagsString(Context context, boolean highlight) {
        String strHighlight = highlight ? UserPreference.getHighlights(context) :
                UserPreference.getTagFilter(context);
        String[] filteredKeywords = Pattern.compile(UserPreference.TAG_SEPARATOR).split(strHighlight);
        String strToDisplay = "";
        for (String filteredKeyword : filteredKeywords) {
            if (!filteredKeyword.isEmpty()) {
                // Each keyword is followed by a space, so "cat###dog" displays as "cat dog " with
                // a trailing space.
                strToDisplay += filteredKeyword + " ";
            }
        }
        // With no stored keywords the add_keyword placeholder is returned, and getTags filters
        // that text back out.
        if (strToDisplay.isEmpty()) {
            strToDisplay = context.getString(R.string.add_keyword);
        }
        return strToDisplay;
    }

    /**
     * populate autolabeui with stored preferences
     * @param context the context to use
     * @param autoLabelUI  the object to add the label
     * @param highlight true if adding a highlight
     */
    public static void getTags(Context context, AutoLabelUI autoLabelUI, boolean highlight) {
        int count = 0;
        if (autoLabelUI != null) {
            // clear
            autoLabelUI.clear();
            String preferenceFiltered = highlight ? UserPreference.getHighlights(context) :
                    UserPreference.getTagFilter(context);
            String[] filteredKeywords = Pattern.compile(UserPreference.TAG_SEPARATOR).split(preferenceFiltered);
            for (String filteredKeyword : filteredKeywords) {
                // The add_keyword text is skipped because getTagsString shows it as a placeholder
                // when no tags exist. Positions run 0, 1, 2… over the kept keywords only.
                if (!filteredKeyword.isEmpty() && !filteredKeyword.equals(context.getString(R.string.add_keyword))) {
                    autoLabelUI.addLabel(filteredKeyword, count);
                    count++;
                }
            }
        }
    }

    /**
     * add a tag to preferences
     * @param context the context to use
     * @param keywordInput the editText container
     * @param autoLabelUI the object containing the labels
     * @param highlight true if highlight is requested
     */
    public static void addTag(Context context, EditText keywordInput, AutoLabelUI autoLabelUI, boolean highlight) {
        String keyword = keywordInput.getText().toString();
        if (!keyword.isEmpty()) {
            // The characters - + . ^ : , = ; and " are all removed. Inside the brackets a leading
            // "-" and a non-leading "^" are literal. Example: "a,b.c" becomes "abc". Only the
            // label view changes here; nothing is written to preferences.
            autoLabelUI.addLabel(keyword.replaceAll("[-+.^:,=;\"]", ""), autoLabelUI.getLabelsCounter());
        }
        keywordInput.setText("");
    }

    /**
     * Get night mode sub title based on user's pref
     * @param context the context to use
     * @return the nightHours to display
     */
    public static String getNightHours(Context context) {
        // "none" is shown when the stored start hour equals either default, the start or the end.
        // Otherwise it shows start and end formatted by Util.formatTime, e.g. "22:00 - 07:00" in
        // the formatter's style.
        return !getStartNightHours(context).equals(Build.DEFAULT_END_NIGHT_HOURS)
                && !getStartNightHours(context).equals(Build.DEFAULT_START_NIGHT_HOURS) ?
                "" + Util.formatTime(context, getStartNightHours(context))
                                        + " - " + Util.formatTime(context, getEndNightHours(context)) :
                context.getString(R.string.none);
    }

    /**
     * Get the night mode string
     * @param context the context to use
     * @return a string describing the actual night mode
     */
    public static String getNightHoursModeStr(Context context) {
        // The stored mode is used directly as an index. The array order matches NH_ALL_DAY (0),
        // NH_AUTO (1) and NH_SELECT (2), and any other stored value throws
        // ArrayIndexOutOfBoundsException.
        return getArrayNightMode(context)[getNightHoursMode(context)];
    }

    /**
     * Get Array night mode
     * @param context the context to use
     * @return a string array describing the actual night mode
     */
    public static String[] getArrayNightMode(Context context) {
        return new String[]{
                context.getResources().getString(R.string.night_hours_mode_1),
                context.getResources().getString(R.string.night_hours_mode_2),
                context.getResources().getString(R.string.night_hours_mode_3) + " " + getNightHours(context)
        };
    }

    /**
     * return the title of the current notification sound
     * @param context the context to use
     * @return the title of the sound
     */
    public static String getSoundTitle(Context context) {
        String sound = getSoundNotification(context);
        String soundToReturn;
        if (sound != null) {
            // RingtoneManager.getRingtone returns null for a Uri it cannot resolve. That case and
            // a null title both fall back to "none".
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(sound));
            if (ringtone != null) {
                soundToReturn = ringtone.getTitle(context);
                soundToReturn = soundToReturn == null ? context.getString(R.string.none) : soundToReturn;
            } else {
                soundToReturn = context.getString(R.string.none);
            }
        } else {
            soundToReturn = context.getString(R.string.none);
        }
        return soundToReturn;
    }

    /**
     * Return the notification sound as Uri, or null if none
     */
    @Nullable
    public static Uri getSoundNotificationUri(Context context) {
        String sound = getSoundNotification(context);
        // Null when no sound is stored, matching the @Nullable contract.
        return sound != null ? Uri.parse(sound) : null;
    }

    /**
     * @return default ringtone
     */
    public static String getDefaultSound() {
        // A null default means getSoundNotification returns null until a sound is saved, so
        // callers must handle null. reset also passes this null to putString, and
        // SharedPreferences treats a null string as removing the key.
        return null;
    }

    /**
     * return the vibration preference
     * @param context the context to use
     * @return an array representing the vibration
     */
    public static long[] getVibration(Context context) {
        // The {0} pattern is used when vibration is off. In Android's pattern form (delay, on,
        // off, on, ...) the enabled value means wait 250, vibrate 250, pause 250, vibrate 250.
        long[] vibratePattern = {0};
        if (UserPreference.getVibrationEnabled(context)) {
            vibratePattern = new long[]{250, 250, 250, 250};
        }
        return vibratePattern;
    }

    /**
     * Return the on duration for blinking LED
     * @param context the context to use
     * @return the on duration for blinking LED
     */
    public static int getLedMinS(Context context) {
        int ledOn = 0;
        if (UserPreference.getLed(context)) {
            // The LED value is 300 on and 1700 off (see getLedMaxS), a 2000 cycle, and both are 0
            // when LED is disabled.
            ledOn = 300;
        }
        return ledOn;
    }

    /**
     * Return the off duration for blinking LED
     * @param context the context to use
     * @return the off duration for blinking LED
     */
    public static int getLedMaxS(Context context) {
        int ledOff = 0;
        if (UserPreference.getLed(context)) {
            ledOff = 1700;
        }
        return ledOff;
    }

    /**
     * Get the LED color (if enabled)
     * @param context the context to use
     * @return the LED color to use
     */
    public static int getLedColor(Context context) {
        int color = 0;
        if (UserPreference.getLed(context)) {
            // This uses theme_color_primary, not the _trans variant the other color getters use.
            // With LED off the color is 0.
            color = Theme.getFriendlyPrimaryColor(context, R.color.theme_color_primary);
        }
        return color;
    }

    /**
     * Get alpha, higher in night or AMOLED mode
     * @param context the context to use
     * @return the alpha to use
     */
    public static float getNightAlpha(Context context) {
        // Alpha is 0.8 when either night or AMOLED mode is on, and 0.5 otherwise.
        float alpha = 0.5f;
        if (UserPreference.getNightModeEnabled(context) || UserPreference.getAMOLEDModeEnabled(context)) {
            alpha = 0.8f;
        }
        return alpha;
    }

    /**
     * get the warning message for messenger client switching
     * @param context the context to use
     * @param messengerClient the new messenger client name
     * @return the friendly warning message
     */
    public static Spannable getWarningMessengerClientSwitching(Context context, String messengerClient) {
        // The name already ends with a space, so the bold span below covers it together with the
        // name.
        final String name = ThreadReaderRealm.getCurrentUserName() + " ";
        String space = " ";
        final String firstPart = context.getResources().getString(R.string.messenger_client_indicator_1) + space;
        final String secondPart = context.getResources().getString(R.string.messenger_client_indicator_2) + space;

        final String toDisplay = firstPart + name + secondPart + messengerClient;
        final Spannable warning = new SpannableString(toDisplay);

        // Spans are end-exclusive. Example: a first part of length 10 ("…" plus space), a name of
        // length 4 and a second part of length 8 give bold over [10,14). With a client of length
        // 9, the client is bold over [22,31), which runs to the end of the text.
        warning.setSpan(new StyleSpan(Typeface.BOLD), firstPart.length(), firstPart.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warning.setSpan(new StyleSpan(Typeface.BOLD), firstPart.length() + name.length() + secondPart.length(), firstPart.length() + name.length() + secondPart.length() + messengerClient.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return warning;
    }
}

/*
 * Collects the user's current settings into a SessionLog and sends analytics events for logins,
 * native ads, banners, patching, bookmarks, favorites, pages, videos and sharing. createSessionLog
 * reads preferences, the Realm account store and the passcode lock into a SessionLog, and
 * trackLogin turns that SessionLog into one login event. Every other track method builds its own
 * Bundle and logs one App Events event, and most also log a Crashlytics Answers custom event. App
 * Events parameter values mostly go through maxLogString, so they are never null and are at most
 * 40 characters long. Answers attributes receive the raw values.
 */
package io.friendly.util.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import io.friendly.model.nativead.AvailableAd;
import io.friendly.model.provider.UsersFacebookProvider;
import io.friendly.model.util.SessionLog;
import io.friendly.realm.ThreadReaderRealm;
import io.friendly.user.UserGlobalPreference;
import io.friendly.user.UserPreference;

/**
 * Responsible to track user data.
 */
public class Tracking {

    /**
     * Values that getLayoutTracking returns for the login event's layout key.
     */
    public static final String FB_TOP_LAYOUT = "top";
    public static final String FB_BOTTOM_LAYOUT = "bottom";

    // Android Login Event:
    public static final String FB_LOGIN = "Login_Android";
    /**
     * Parameter keys of the login event. trackLogin fills each one from the matching SessionLog
     * getter.
     */
    public static final String FB_ACCOUNT = "account";
    public static final String FB_ADBLOCK = "adblock";
    public static final String FB_BIG_FONT = "big_font";
    public static final String FB_COLOR = "color";
    public static final String FB_LAYOUT = "layout";
    public static final String FB_NIGHT_MODE = "night_mode";
    public static final String FB_FEED_FILTER = "feed_filter";
    public static final String FB_HIGHLIGHT = "highlight";
    public static final String FB_QUIET_HOURS = "quiet_hours";
    public static final String FB_PASSCODE = "passcode";
    public static final String FB_ALTERNATIVE_APP = "alternative_app";
    public static final String FB_BLOCK_IMAGE = "image_block";
    public static final String FB_RECENT_ORDER = "recent_order";
    public static final String FB_AMOLED = "AMOLED";
    public static final String FB_BROWSER = "browser";
    public static final String FB_TABLET = "is_table";
    public static final String FB_FAVORITE_COUNT = "favorite_count";
    public static final String FB_NOTIFICATION_FB = "notification_FB_enabled";
    public static final String FB_NOTIFICATION_MESSAGE = "notification_message_enabled";
    public static final String FB_NOTIFICATION_FREQUENCY =  "notification_frequency";
    public static final String FB_MESSENGER_CLIENT = "messenger_client";
    public static final String FB_PYMK = "pymk_enabled";

    // Android Banner Ads Event:
    public static final String BANNER_CLICKED = "Banner_Clicked";
    public static final String BANNER_EXPANDED = "Banner_Expanded";
    public static final String BANNER_COLLAPSED = "Banner_Collapsed";
    public static final String BANNER_FAILED = "Banner_Failed";
    /**
     * The string "reason" is also FB_PATCHING_REASON's value. Each event builds its own Bundle, so
     * the shared key never collides.
     */
    public static final String BANNER_FAILED_REASON = "reason";
    public static final String BANNER_LOADED = "Banner_Loaded";

    // Android Patching Event:
    public static final String FB_PATCHING_ERROR = "Patching_Error";
    public static final String FB_PATCHING_REASON = "reason";
    public static final String FB_PATCHING_NUMBER = "number";
    public static final String FB_PATCHING_VERSION = "app_version";
    public static final String FB_PATCHING_SUCCESS = "Patching_SUCCESS";

    // Android Bookmark Event:
    public static final String FB_BOOKMARK = "Bookmark_Click_Android";
    public static final String FB_BOOKMARK_URL = "url";

    // Android Bookmark Select Event:
    public static final String FB_BOOKMARK_SELECT = "Bookmark_Select_Android";

    // Android Favorite event:
    public static final String FB_FAVORITE_CLICK = "Favorite_Click_Android";
    /**
     * "type" and "url" are reused as keys by other events (one page, sharing, bookmark). That is
     * harmless because every track method starts from a fresh Bundle.
     */
    public static final String FB_FAVORITE_TYPE = "type";
    public static final String FB_FAVORITE_URL = "url";

    // Android CustomTabs event:
    public static final String FB_CUSTOM_BROWSER = "CustomBrowser_Android";
    /**
     * Despite its name, this key is written by both trackCustomBrowserOpen and trackOnePageOpen.
     */
    public static final String FB_FAVORITE_ONE_PAGE = "favorite";

    // Android OnePage click event:
    public static final String FB_ONE_PAGE_TYPE = "type";

    // Android One Page event:
    public static final String FB_ONE_PAGE = "OnePage_Android";

    // Android Video event:
    public static final String FB_VIDEO = "Video_Click_Android";
    public static final String FB_VIDEO_HD = "HD";

    // Android Find Friends End event:
    public static final String FB_FIND_FRIENDS_END = "Find_Friends_End";
    public static final String FB_FIND_FRIENDS_END_ARTICLE = "article_counter";

    // Android Sharing event:
    public static final String FB_SHARING = "Sharing_Android";
    public static final String FB_SHARING_TYPE = "type";

    /**
     * Keys of the native ad pick event. The source and title keys are also used by the request
     * event, and the source key by the beacon events.
     */
    public static final String FB_HASFILL_KEY = "hasfill";
    public static final String FB_TITLE_KEY = "title";
    public static final String FB_SOURCE_KEY = "source";
    public static final String FB_REJECTION_KEY = "rejection";

    /**
     * Holds the string returned by AvailableAd.incrementInjectionCount, or "0" when no ad was
     * picked.
     */
    public static final String FB_INJECTION_COUNT = "injection_count";

    public static final String FB_NATIVE_NUMBER_REQ = "ad_number";
    public static final String FB_NATIVE_ADS_REQ = "NativeAd_Req_Android";
    // Parameter used only for the `FB_NATIVE_ADS_REQ` event
    public static final String FB_NATIVE_HAS_BEACON = "has_beacon";
    /**
     * Carries SessionLog.YES or NO from trackNativeAdRequest, or the caller's failureOrNoAds
     * string from trackNativeAdRequestFailure, under the same event name.
     */
    public static final String FB_NATIVE_STATUS = "status";

    /**
     * Base native ad event names. These are never logged bare: the logger* helpers prefix them
     * with Build.loggerPrefix() and then truncate the result.
     */
    public static final String FB_NATIVE_ADS_PICK = "NativeAd_Pick_Android";
    public static final String FB_NATIVE_ADS_BEACON_CLICK = "NativeAds_Beacon_Click_Android";
    public static final String FB_NATIVE_ADS_BEACON_IMPRESSION = "NativeAds_Beacon_Impression_Android";

    /**
     * Aliases holding the same strings as the names above. The logger* helpers read these aliases.
     */
    public static final String _FB_NATIVE_ADS_BEACON_CLICK = FB_NATIVE_ADS_BEACON_CLICK;
    public static final String _FB_NATIVE_ADS_BEACON_IMPRESSION = FB_NATIVE_ADS_BEACON_IMPRESSION;
    public static final String _FB_NATIVE_ADS_REQ = FB_NATIVE_ADS_REQ;
    public static final String _FB_NATIVE_ADS_PICK = FB_NATIVE_ADS_PICK;

    /**
     * Status strings suited to trackNativeAdRequestFailure's failureOrNoAds argument, which is
     * logged as given.
     */
    public static final String REQUEST_NO_ADS = "no_ads";
    public static final String REQUEST_FAILURE = "failure";
    public static final String REQUEST_SUCCESS = "success";

    /**
     * Name prefixes. FRIENDLY_PREFIX holds the same string as FOLIO_PREFIX.
     */
    public static final String ALTF_PREFIX = "Altf_";
    public static final String FOLIO_PREFIX = "Folio_";
    public static final String POWER_PREFIX = "Power_";
    public static final String FRIENDLY_PREFIX = FOLIO_PREFIX;

    /**
     * Builds a snapshot of settings for trackLogin. Most flags become SessionLog.ON/OFF or YES/NO,
     * and the rest become short strings such as the theme's color name, the browser, the layout
     * and the notification frequency.
     */
    public static SessionLog createSessionLog(@NonNull Context context) {
        SessionLog sessionLog = new SessionLog();
        int accountNumber = 0;
        UsersFacebookProvider provider =
                new UsersFacebookProvider(UsersFacebookProvider.Provider.REALM,
                        context,
                        "session_1");
        // When the Realm user list is null, the account count stays 0 and getAccountNumber is not
        // called.
        if (provider.getAllRealmUsers() != null) {
            accountNumber = provider.getAccountNumber();
        }
        // The theme preference is stored as a string and parsed to an int here before Theme maps
        // it to a color name.
        int theme = Integer.valueOf(UserPreference.getCurrentTheme(context));
        LockManager lockManager = LockManager.getInstance();
        boolean isPassCodeActivated = false;
        // The passcode reads ON only if the lock manager exists, its app lock exists and a
        // passcode is set. A null at either step reads OFF.
        if (lockManager != null && lockManager.getAppLock() != null
                && lockManager.getAppLock().isPasscodeSet()) {
            isPassCodeActivated = true;
        }
        sessionLog.setAccountNumber(accountNumber);
        sessionLog.setAdBlock(
                UserPreference.getAdBlocker(context) ? SessionLog.ON : SessionLog.OFF);
        sessionLog.setBigFont(
                UserPreference.getBigFontEnabled(context) ? SessionLog.ON : SessionLog.OFF);
        sessionLog.setColor(Theme.getUSNameFromTheme(theme));
        sessionLog.setLayout(getLayoutTracking(context));
        sessionLog.setNightMode(
                UserPreference.getNightModeEnabled(context) ? SessionLog.ON :
                        SessionLog.OFF);
        // Feed filter, highlights and quiet hours are reported only as ON when their stored value
        // is non-empty and OFF otherwise; their contents are not logged.
        sessionLog.setFeedFilter(
                !UserPreference.getTagFilter(context).isEmpty() ? SessionLog.ON :
                        SessionLog.OFF);
        sessionLog.setHighLight(
                !UserPreference.getHighlights(context).isEmpty() ? SessionLog.ON :
                        SessionLog.OFF);
        sessionLog.setQuietHours(
                !UserPreference.getQuietHours(context).isEmpty() ? SessionLog.ON :
                        SessionLog.OFF);
        sessionLog.setPassCode(isPassCodeActivated ? SessionLog.ON : SessionLog.OFF);
        sessionLog.setAppAlternative(Util.haveAlternativeFBClient() ? SessionLog.ON : SessionLog.OFF);
        sessionLog.setBlockImage(
                UserPreference.getIsImageBlockEnabled(context) ? SessionLog.ON :
                        SessionLog.OFF);
        sessionLog.setIsRecentOrder(
                UserPreference.getFacebookOrderRecent(context) ? SessionLog.ON :
                        SessionLog.OFF);
        sessionLog.setAMOLED(
                UserPreference.getAMOLEDModeEnabled(context) ? SessionLog.ON :
                        SessionLog.OFF);
        sessionLog.setBrowser(getBrowserStr(context));
        sessionLog.setIsTablet(Util.isTablet(context) ? SessionLog.YES : SessionLog.NO);
        // The favorite count is stored as text, e.g. 3 favorites becomes "3".
        sessionLog.setFavoriteCount("" + ThreadReaderRealm.getFavoriteCount());
        sessionLog.setNotificationFBEnabled(
                UserPreference.getIsNotificationEnabled(context) ? SessionLog.YES : SessionLog.NO);
        sessionLog.setNotificationMessageEnabled(
                UserPreference.getIsMessageEnabled(context) ? SessionLog.YES : SessionLog.NO);
        // Maps the interval index to a label, e.g. 4 becomes "1_h"; see
        // getStringFromNotificationFrequency.
        sessionLog.setNotificationFrequency(getStringFromNotificationFrequency(context));
        // Only APP_MESSENGER_CLIENT reads as "app". Every other value, including unknown ones,
        // reads as "web".
        sessionLog.setMessengerClient(
                UserPreference.getMessengerClient(context) == UserPreference.APP_MESSENGER_CLIENT ? "app" :
                        "web");
        sessionLog.setPymkEnabled(UserPreference.getPYMK(context) ? SessionLog.YES : SessionLog.NO);
        return sessionLog;
    }


    /**
     * Sends one unprefixed Login_Android event carrying every SessionLog field. A null sessionLog
     * logs nothing, so createSessionLog should be called first.
     */
    public static void trackLogin(@NonNull Context context, @Nullable SessionLog sessionLog) {
        if (sessionLog != null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
            Bundle bundle = new Bundle();
            // Each value is truncated to 40 characters, and a null getter result is sent as ""
            // rather than being left out.
            bundle.putString(FB_ACCOUNT, maxLogString("" + sessionLog.getAccountNumber()));
            bundle.putString(FB_ADBLOCK, maxLogString(sessionLog.getAdBlock()));
            bundle.putString(FB_BIG_FONT, maxLogString(sessionLog.getBigFont()));
            bundle.putString(FB_COLOR, maxLogString(sessionLog.getColor()));
            bundle.putString(FB_LAYOUT, maxLogString(sessionLog.getLayout()));
            bundle.putString(FB_NIGHT_MODE, maxLogString(sessionLog.getNightMode()));
            bundle.putString(FB_FEED_FILTER, maxLogString(sessionLog.getFeedFilter()));
            bundle.putString(FB_HIGHLIGHT, maxLogString(sessionLog.getHighLight()));
            bundle.putString(FB_QUIET_HOURS, maxLogString(sessionLog.getQuietHours()));
            bundle.putString(FB_PASSCODE, maxLogString(sessionLog.getPassCode()));
            bundle.putString(FB_ALTERNATIVE_APP, maxLogString(sessionLog.getAppAlternative()));
            bundle.putString(FB_BLOCK_IMAGE, maxLogString(sessionLog.getBlockImage()));
            bundle.putString(FB_RECENT_ORDER, maxLogString(sessionLog.getIsRecentOrder()));
            bundle.putString(FB_AMOLED, maxLogString(sessionLog.getAMOLED()));
            bundle.putString(FB_BROWSER, maxLogString(sessionLog.getBrowser()));
            bundle.putString(FB_TABLET, maxLogString(sessionLog.getIsTablet()));
            bundle.putString(FB_FAVORITE_COUNT, maxLogString(sessionLog.getFavoriteCount()));
            bundle.putString(FB_NOTIFICATION_FB, maxLogString(sessionLog.getNotificationFBEnabled()));
            bundle.putString(FB_NOTIFICATION_MESSAGE, maxLogString(
                            sessionLog.getNotificationMessageEnabled()));
            bundle.putString(FB_NOTIFICATION_FREQUENCY,
                    maxLogString(sessionLog.getNotificationFrequency()));
            bundle.putString(FB_MESSENGER_CLIENT, maxLogString(sessionLog.getMessengerClient()));
            bundle.putString(FB_PYMK, maxLogString(sessionLog.getPymkEnabled()));
            logger.logEvent(FB_LOGIN, bundle);
        }
    }

    /**
     * Logs a beacon click or impression for the given source. The App Events source value is not
     * truncated here.
     */
    public static void trackBeacons(Context context, String source, String clickOrImpression) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_SOURCE_KEY, source);
        // Only the exact string CLICK ("click") selects the click event. Any other value, including
        // "Click", is logged as an impression, and a null value throws before anything is logged.
        logger.logEvent(clickOrImpression.equals(NativeAds.BeaconJson.CLICK) ?
                loggerBeaconClick() : loggerBeaconImpression(), bundle);
        // The Answers event name embeds the raw argument, e.g. "click" gives "Native Ad click".
        Answers.getInstance().logCustom(new CustomEvent("Native Ad " + clickOrImpression)
                .putCustomAttribute("Source", source));
    }

    /**
     * Logs that a native ad slot was filled or not. The ad's source and title are added only when
     * availableAd is non-null, and the rejection only when it is non-null.
     */
    public static void trackNativeAdPick(@NonNull Context context, boolean hasFill,
                                         @Nullable AvailableAd availableAd, @Nullable String rejection) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        if (availableAd != null) {
            bundle.putString(FB_SOURCE_KEY, maxLogString(availableAd.getFriendlyAd().getSource()));
            bundle.putString(FB_TITLE_KEY,
                    maxLogString(availableAd.getFriendlyAd().getAd().getTitle()));
            // incrementInjectionCount is called exactly once per logged pick that has an ad, and
            // its return value is what gets logged.
            bundle.putString(FB_INJECTION_COUNT, availableAd.incrementInjectionCount());
        } else {
            bundle.putString(FB_INJECTION_COUNT, "0");
        }
        if (rejection != null) {
            bundle.putString(FB_REJECTION_KEY, maxLogString(rejection));
        }
        // String.valueOf gives "true" or "false".
        bundle.putString(FB_HASFILL_KEY, String.valueOf(hasFill));
        logger.logEvent(loggerNativeAdPick(), bundle);

        if (availableAd != null) {
            // The Answers event fires only when an ad was picked. Its Title attribute is "source:
            // title" and, unlike the App Events values, it is not truncated.
            Answers.getInstance().logCustom(new CustomEvent("Native Ad Inserted")
                    .putCustomAttribute("Title", availableAd.getFriendlyAd().getSource() + ": " +
                            availableAd.getFriendlyAd().getAd().getTitle())
                    .putCustomAttribute("Source", availableAd.getFriendlyAd().getSource()));
        }
    }

    /**
     * Logs a successful native ad request. A null title is sent as "" by maxLogString.
     */
    public static void trackNativeAdRequest(@NonNull Context context, @Nullable String title,
                                            @NonNull String source, boolean hasBeacon) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_SOURCE_KEY, maxLogString(source));
        bundle.putString(FB_TITLE_KEY, maxLogString(title));
        bundle.putString(FB_NATIVE_HAS_BEACON, String.valueOf(hasBeacon));
        // The status repeats hasBeacon as YES/NO, so success and failure requests share the status
        // key with different value sets.
        bundle.putString(FB_NATIVE_STATUS, hasBeacon ? SessionLog.YES : SessionLog.NO);
        logger.logEvent(loggerNativeAdReq(), bundle);
    }

    public static void trackNativeAdRequestFailure(Context context, String source,
                                                   String failureOrNoAds) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_SOURCE_KEY, maxLogString(source));
        // The status goes in untruncated and may be any caller string; it shares the event name
        // with trackNativeAdRequest.
        bundle.putString(FB_NATIVE_STATUS, failureOrNoAds);
        logger.logEvent(loggerNativeAdReq(), bundle);
    }

    /**
     * The favorite flag is sent as "true" or "false" to both App Events and Answers.
     */
    public static void trackCustomBrowserOpen(@NonNull Context context, boolean isFavorite) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_FAVORITE_ONE_PAGE, "" + isFavorite);
        logger.logEvent(FB_CUSTOM_BROWSER, bundle);
        Answers.getInstance().logCustom(new CustomEvent("Custom Browser Open")
                .putCustomAttribute("Favorite", "" + isFavorite));

    }

    /**
     * type is a full URL, which getTypeFromURL reduces to a category for both events.
     */
    public static void trackOnePageOpen(@NonNull Context context, @NonNull String type,
                                        boolean isFavorite) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_ONE_PAGE_TYPE, getTypeFromURL(type));
        bundle.putString(FB_FAVORITE_ONE_PAGE, "" + isFavorite);
        logger.logEvent(FB_ONE_PAGE, bundle);
        Answers.getInstance().logCustom(new CustomEvent("One Page Open")
                .putCustomAttribute("Type", getTypeFromURL(type))
                .putCustomAttribute("Favorite", "" + isFavorite));
    }

    /**
     * The raw URL is logged untruncated next to its category from getFavoriteTypeFromURL.
     */
    public static void trackFavoriteOpen(@NonNull Context context, @NonNull String url) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_FAVORITE_TYPE, getFavoriteTypeFromURL(url));
        bundle.putString(FB_FAVORITE_URL, url);
        logger.logEvent(FB_FAVORITE_CLICK, bundle);
        Answers.getInstance().logCustom(new CustomEvent("Favorite Open")
                .putCustomAttribute("Type", getFavoriteTypeFromURL(url))
                .putCustomAttribute("URL", url));
    }

    /**
     * This and the other banner methods without a reason send bare events with no parameters.
     */
    public static void trackBannerLoaded(@NonNull Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        logger.logEvent(BANNER_LOADED);
        Answers.getInstance().logCustom(new CustomEvent("Banner Loaded"));
    }

    public static void trackBannerClicked(@NonNull Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        logger.logEvent(BANNER_CLICKED);
        Answers.getInstance().logCustom(new CustomEvent("Banner Clicked"));
    }

    /**
     * Only the App Events copy of the reason is cut to 40 characters; Answers gets the full text.
     */
    public static void trackBannerFailed(@NonNull Context context, @NonNull String reason) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(BANNER_FAILED_REASON, maxLogString(reason));
        logger.logEvent(BANNER_FAILED, bundle);
        Answers.getInstance().logCustom(new CustomEvent("Banner Failed")
                .putCustomAttribute("Reason", reason));
    }

    public static void trackBannerExpanded(@NonNull Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        logger.logEvent(BANNER_EXPANDED);
        Answers.getInstance().logCustom(new CustomEvent("Banner Expanded"));
    }

    public static void trackBannerCollapsed(@NonNull Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        logger.logEvent(BANNER_COLLAPSED);
        Answers.getInstance().logCustom(new CustomEvent("Banner Collapsed"));
    }


    /**
     * All three values are truncated for App Events and passed whole to Answers.
     */
    public static void trackPatchingError(@NonNull Context context, @NonNull String appVersion,
                                          @NonNull String number, @NonNull String reason) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_PATCHING_VERSION, maxLogString(appVersion));
        bundle.putString(FB_PATCHING_NUMBER, maxLogString(number));
        bundle.putString(FB_PATCHING_REASON, maxLogString(reason));
        logger.logEvent(FB_PATCHING_ERROR, bundle);
        Answers.getInstance().logCustom(new CustomEvent("Patching Error")
                .putCustomAttribute("Patch Number", number)
                .putCustomAttribute("App Version", appVersion)
                .putCustomAttribute("Reason", reason)
        );
    }

    /**
     * Same as trackPatchingError, with no reason key.
     */
    public static void trackPatchingSuccess(@NonNull Context context,
                                            @NonNull String appVersion,
                                            @NonNull String number) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_PATCHING_VERSION, maxLogString(appVersion));
        bundle.putString(FB_PATCHING_NUMBER, maxLogString(number));
        logger.logEvent(FB_PATCHING_SUCCESS, bundle);
        Answers.getInstance().logCustom(new CustomEvent("Patching Success")
                .putCustomAttribute("Patch Number", number)
                .putCustomAttribute("App Version", appVersion)
        );
    }

    /**
     * The URL is logged untruncated to both App Events and Answers.
     */
    public static void trackBookmarkOpen(@NonNull Context context, @NonNull String url) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_BOOKMARK_URL, url);
        logger.logEvent(FB_BOOKMARK, bundle);
        Answers.getInstance().logCustom(new CustomEvent("Bookmark Open")
                .putCustomAttribute("URL", url));
    }

    public static void trackBookmarkSelect(@NonNull Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        logger.logEvent(FB_BOOKMARK_SELECT);
        Answers.getInstance().logCustom(new CustomEvent("Bookmark Select"));
    }

    /**
     * Uses the literals "Yes"/"No", not the SessionLog constants.
     */
    public static void trackVideoOpen(@NonNull Context context, boolean isHD) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_VIDEO_HD, isHD ? "Yes" : "No");
        logger.logEvent(FB_VIDEO, bundle);
        Answers.getInstance().logCustom(new CustomEvent("Video Player Open")
                .putCustomAttribute("HD", isHD ? "Yes" : "No"));
    }

    /**
     * This is the only event that sends a parameter as an int instead of a string.
     */
    public static void trackFindFriendsEnd(@NonNull Context context, int articleCounter) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putInt(FB_FIND_FRIENDS_END_ARTICLE, articleCounter);
        logger.logEvent(FB_FIND_FRIENDS_END, bundle);
        Answers.getInstance().logCustom(new CustomEvent("Find Friends End")
                .putCustomAttribute("Article Counter", articleCounter));
    }

    /**
     * Only the App Events value is truncated.
     */
    public static void trackSharing(@NonNull Context context, @NonNull String type) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FB_SHARING_TYPE, maxLogString(type));
        logger.logEvent(FB_SHARING, bundle);
        Answers.getInstance().logCustom(new CustomEvent("Sharing")
                .putCustomAttribute("Type", type));
    }

    /**
     * Returns the category of the first matching substring, checked top to bottom, or "other". For
     * example, a URL containing both "/messages" and "/groups/" gives "message".
     */
    @NonNull
    private static String getTypeFromURL(@NonNull String fullURL) {
        if (fullURL.contains(".facebook.com/composer/")) {
            return "sharer";
        } else if (fullURL.contains(".facebook.com/messages")) {
            return "message";
        } else if (fullURL.contains("facebook.com/notifications")) {
            return "notification";
        } else if (fullURL.contains(".facebook.com/friends/center/requests")) {
            return "request";
        } else if (fullURL.contains(".facebook.com/story.php")) {
            return "story";
        } else if (fullURL.contains(".facebook.com/groups/")) {
            return "groups";
        } else if (fullURL.contains(".facebook.com/search/")) {
            return "search";
        } else if (fullURL.contains(".facebook.com/events/")) {
            return "events";
        } else {
            return "other";
        }
    }

    /**
     * Categorizes a favorite URL by known address prefixes, using the first match or "other".
     */
    @NonNull
    private static String getFavoriteTypeFromURL(@NonNull String fullURL) {
        if (fullURL.contains("https://www.instagram.com/accounts/login/")) {
            return "Instagram";
        } else if (fullURL.contains("https://mobile.twitter.com/")) {
            return "Twitter";
        } else if (fullURL.contains("https://mail.google.com/")) {
            return "Gmail";
        } else if (fullURL.contains("https://m.youtube.com/")) {
            return "YouTube";
        } else if (fullURL.contains("https://plus.google.com/")) {
            return "Google+";
        } else if (fullURL.contains("https://pinterest.com/")) {
            return "Pinterest";
        } else if (fullURL.contains("https://www.tumblr.com/")) {
            return "Tumblr";
        } else if (fullURL.contains("https://medium.com/")) {
            return "Medium";
        } else if (fullURL.contains("https://www.reddit.com/")) {
            return "Reddit";
        } else if (fullURL.contains("https://www.google.com/")) {
            return "Google Search";
        } else if (fullURL.contains("https://m.facebook.com/me/allactivity/")) {
            // Must stay before the profile check. The activity log address also contains the
            // profile prefix, so swapping them would report activity log URLs as profile.
            return "FB Activity Log";
        } else if (fullURL.contains("https://m.facebook.com/me/")) {
            return "FB Profile";
        } else if (fullURL.contains("https://m.facebook.com/pages/")) {
            return "FB Pages";
        } else if (fullURL.contains("https://m.facebook.com/groups/")) {
            return "FB Groups";
        } else if (fullURL.contains("https://m.facebook.com/events/upcoming/")) {
            return "FB Events";
        } else if (fullURL.contains("https://m.facebook.com/birthdays/")) {
            return "FB Birthdays";
        } else if (fullURL.contains("https://m.facebook.com/onthisday")) {
            return "FB On This Day";
        } else if (fullURL.contains("https://m.facebook.com/saved/")) {
            return "FB Saved For Later";
        } else {
            return "other";
        }
    }

    /**
     * The returned name becomes the login event's browser value.
     */
    @NonNull
    private static String getBrowserStr(@NonNull Context context) {
        // Only the three browser settings have names. Any other stored value is logged as
        // "unknown".
        switch(UserPreference.getBrowser(context)) {
            case UserPreference.FRIENDLY_BROWSER:
                return "friendly";
            case UserPreference.CUSTOM_TABS:
                return "custom_tabs";
            case UserPreference.EXTERNAL_BROWSER:
                return "external";
            default:
                return "unknown";
        }
    }

    @NonNull
    private static String getLayoutTracking(@NonNull Context context) {
        // Only BOTTOM_FIX_NAVIGATION is reported as bottom. Every other value, including unknown
        // ones, reports top.
        switch (UserGlobalPreference.getNavigation(context)) {
            case UserGlobalPreference.BOTTOM_FIX_NAVIGATION:
                return FB_BOTTOM_LAYOUT;
            default:
                return FB_TOP_LAYOUT;
        }
    }

    /**
     * Turns null into "" and cuts longer strings to their first 40 characters, e.g. a 45-character
     * reason keeps 40. Shorter strings come back unchanged.
     */
    private static String maxLogString(@Nullable String toMaxParam) {
        if (toMaxParam == null) {
            toMaxParam = "";
        }
        final int max_param = 40;
        if (toMaxParam.length() > max_param) {
            toMaxParam = toMaxParam.substring(0, max_param);//max param.
        }
        return toMaxParam;
    }

    /**
     * Each native ad event name is the build prefix plus the base name, then cut to 40 characters.
     * With a 6-character prefix such as FOLIO_PREFIX, the 35-character impression name reaches 41
     * and loses its last character, while the shorter names stay whole.
     */
    private static String loggerNativeAdReq() {
        return maxLogString(Build.loggerPrefix() + _FB_NATIVE_ADS_REQ);
    }

    private static String loggerNativeAdPick() {
        return maxLogString(Build.loggerPrefix() + _FB_NATIVE_ADS_PICK);
    }

    private static String loggerBeaconClick() {
        return maxLogString(Build.loggerPrefix() + _FB_NATIVE_ADS_BEACON_CLICK);
    }

    private static String loggerBeaconImpression() {
        return maxLogString(Build.loggerPrefix() + _FB_NATIVE_ADS_BEACON_IMPRESSION);
    }

    /**
     * Uses the stored interval as an index into fixed labels, where 0 is "1_min" and 8 is "1_day".
     */
    public static String getStringFromNotificationFrequency(@NonNull Context context) {
        int freq = UserPreference.getNotificationInterval(context);
        String[] stringArray = new String[] {"1_min", "5_min", "15_min", "30_min", "1_h", "2_h",
                "6_h", "12_h", "1_day"};
        // Index 9 or higher yields "", which trackLogin then sends as an empty value.
        if (freq < stringArray.length) {
            return stringArray[freq];
        } else {
            return  "";
        }
    }
}

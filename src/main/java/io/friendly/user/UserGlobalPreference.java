/*
 * Reads and writes app-wide settings in the preference store that UserPreference provides: two
 * boolean flags, four user agent strings, the public IP, the advert id and the navigation type.
 * Each save method writes one key through the editor and commits it at once, and each getter
 * supplies a fallback when the key is missing. decideUserAgent picks one of the four user agent
 * getters from the level and the tablet check. The navigation icon methods combine the stored
 * navigation type with the night and AMOLED flags to choose a drawable.
 */
package io.friendly.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import io.friendly.R;
import io.friendly.util.helper.Build;
import io.friendly.util.helper.Level;
import io.friendly.util.helper.Util;

/**
 * Static helpers to read and write global user preferences such as the HD player setting,
 * favorite suggestions, user agents, public ip, advert id and navigation type.
 */
public class UserGlobalPreference {

  /**
   * Preference key for the advert id; getAdvertId returns an empty string until a value has been
   * saved under it.
   */
  public static final String ADVERT_ID = "advertId";

  public static final String PUBLIC_IP = "publicIp";
  /**
   * Navigation types
   */
  public static final int BOTTOM_FIX_NAVIGATION = 1, STANDARD_NAVIGATION = 0;

  /**
   * Keys for two boolean flags, and both getters read them with a default of true, so each reads
   * true until it is explicitly saved as false.
   */
  public static final String
          HD_PLAYER = "hdPlayer",
          FIRST_FAVORITE_SUGGESTIONS = "first_favorite_suggestions";


  /**
   * The leading number is the version of the stored user agent key
   */
  public static final String
          USER_AGENT_MESSENGER_PREF = 1 + "#" + "userAgentMessenger",
          USER_AGENT_MESSENGER_TABLET_PREF = 1 + "#" + "userAgentMessengerTablet";
  /**
   * The keys read as "1#userAgent" and "1#userAgentTablet"; raising the leading number makes the
   * getters ignore values saved under the old key and fall back to the built-in constants.
   */
  public static final String
          USER_AGENT_PREF = 1 + "#" + "userAgent",
          USER_AGENT_TABLET_PREF = 1 + "#" + "userAgentTablet";

  /**
   * Remote configuration keys for the user agents
   */
  public static final String
          USER_AGENT_REMOTE = "default_ua",
          USER_AGENT_TABLET_REMOTE = "default_tablet_ua",
          USER_AGENT_MESSENGER_REMOTE = "messenger_ua",
          USER_AGENT_MESSENGER_TABLET_REMOTE = "messenger_tablet_ua";

  /**
   * Key for the int navigation type, compared against BOTTOM_FIX_NAVIGATION and
   * STANDARD_NAVIGATION; any other stored value reaches the default branch of the icon methods.
   */
  public static final String
          NAVIGATION = "navigation";

  /**
   * User agents: iPhone, iPad and Windows desktop
   */
  public static String
          USER_AGENT = "Mozilla/5.0 (iPhone; CPU iPhone OS 10_3_1 like Mac OS X) AppleWebKit/603.1.30 (KHTML, like Gecko) Version/10.0 Mobile/14E304",
          USER_AGENT_SHARER = "Mozilla/5.0 (iPhone; CPU iPhone OS 6_1_4 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10B350 Safari/8536.25",
          USER_AGENT_TABLET = "Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5355d Safari/8536.25",
          DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36";

  /**
   * User agents: Chrome on Windows, Firefox on Android
   */
  public static String
          USER_AGENT_CHROME = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36",
          USER_AGENT_FIREFOX = "Mozilla/5.0 (Android 6.0; Mobile; rv:41.0) Gecko/41.0 Firefox/41.0";

  /**
   * Returns user agent according to current screen properties: Tablet and mobile. Also
   * {@param level} will be used as messenger levels have their own user agent
   *
   * @param level level (message, conversation, tab, etc where) the userAgent is shown on
   * @return the userAgent to use for the given level
   */
  public static String decideUserAgent(Context context, String level) {
    // Only MESSAGE and CONVERSATION use the messenger user agents, and every other level gets the
    // default ones; a null level throws NullPointerException because equals is called on it. For
    // example, CONVERSATION on a tablet returns the saved messenger tablet agent, or
    // USER_AGENT_CHROME if none was saved.
    return level.equals(Level.MESSAGE) || level.equals(Level.CONVERSATION)
            ?
            (Util.isTablet(context)
                    ? getMessengerTabletUserAgent(context)
                    : getMessengerUserAgent(context))
            :
            (Util.isTablet(context)
                    ? getDefaultTabletUserAgent(context)
                    : getDefaultUserAgent(context));
  }

  public static void saveHDPlayerEnabled(Context context, boolean enabled) {
    // commit writes synchronously and returns a success flag that is ignored here; the same
    // pattern is used by every save method below.
    UserPreference.getUserPreferencesEditor(context).putBoolean(HD_PLAYER, enabled).commit();
  }

  public static boolean isHDPlayerEnabled(Context context) {
    // HD player is enabled by default
    return UserPreference.getUserPreferences(context).getBoolean(HD_PLAYER, true);
  }

  public static void saveFirstFavoriteSuggestions(Context context, boolean firstFavoriteSuggestion) {
    UserPreference.getUserPreferencesEditor(context).putBoolean(FIRST_FAVORITE_SUGGESTIONS,
            firstFavoriteSuggestion).commit();
  }

  public static boolean getFirstFavoriteSuggestions(Context context) {
    // Because the default is true, this reports true until saveFirstFavoriteSuggestions stores
    // false.
    return UserPreference.getUserPreferences(context).getBoolean(FIRST_FAVORITE_SUGGESTIONS, true);
  }

  public static void saveMessengerTabletUserAgent(Context context, String userAgentTablet) {
    UserPreference.getUserPreferencesEditor(context).putString(USER_AGENT_MESSENGER_TABLET_PREF,
            userAgentTablet).commit();
  }

  public static String getMessengerTabletUserAgent(Context context) {
    // Both messenger getters fall back to USER_AGENT_CHROME rather than to a tablet or phone
    // constant, so tablets and phones share one messenger default until a value is saved.
    return UserPreference.getUserPreferences(context).getString(USER_AGENT_MESSENGER_TABLET_PREF,
            USER_AGENT_CHROME);
  }

  public static void saveMessengerUserAgent(Context context, String userAgent) {
    UserPreference.getUserPreferencesEditor(context).putString(USER_AGENT_MESSENGER_PREF,
            userAgent).commit();
  }

  public static String getMessengerUserAgent(Context context) {
    return UserPreference.getUserPreferences(context).getString(USER_AGENT_MESSENGER_PREF,
            USER_AGENT_CHROME);
  }

  public static void saveDefaultTabletUserAgent(Context context, String userAgentTablet) {
    UserPreference.getUserPreferencesEditor(context).putString(USER_AGENT_TABLET_PREF,
            userAgentTablet).commit();
  }

  public static String getDefaultTabletUserAgent(Context context) {
    // Falls back to USER_AGENT_TABLET when nothing has been saved under USER_AGENT_TABLET_PREF.
    return UserPreference.getUserPreferences(context).getString(USER_AGENT_TABLET_PREF,
            USER_AGENT_TABLET);
  }

  public static void saveDefaultUserAgent(Context context, String userAgent) {
    UserPreference.getUserPreferencesEditor(context).putString(USER_AGENT_PREF,
            userAgent).commit();
  }

  public static String getDefaultUserAgent(Context context) {
    // Falls back to USER_AGENT, so decideUserAgent gives phones this constant for non-messenger
    // levels until saveDefaultUserAgent is called.
    return UserPreference.getUserPreferences(context).getString(USER_AGENT_PREF, USER_AGENT);
  }

  public static void savePublicIp(Context context, String publicIp) {
    UserPreference.getUserPreferencesEditor(context).putString(PUBLIC_IP, publicIp).commit();
  }

  public static String getPublicIp(Context context) {
    // An empty string is returned both when nothing was saved and when an empty value was saved,
    // so callers cannot tell those apart.
    return UserPreference.getUserPreferences(context).getString(PUBLIC_IP, "");
  }

  public static void saveAdvertId(Context context, String advertId) {
    UserPreference.getUserPreferencesEditor(context).putString(ADVERT_ID, advertId).commit();
  }

  public static String getAdvertId(Context context) {
    return UserPreference.getUserPreferences(context).getString(ADVERT_ID, "");
  }

  public static void saveNavigation(Context context, int newType) {
    UserPreference.getUserPreferencesEditor(context).putInt(NAVIGATION, newType).commit();
  }

  // Use {@link Build.DEFAULT_NAVIGATION} by default
  public static int getNavigation(Context context) {
    return UserPreference.getUserPreferences(context).getInt(NAVIGATION, Build.DEFAULT_NAVIGATION);
  }

  public static Drawable getNavigationIcon(Context context) {
    // Night mode or AMOLED mode, either one alone, selects the white icon set; the black set is
    // used only when both are off.
    return UserPreference.getNightModeEnabled(context) || UserPreference.getAMOLEDModeEnabled(context)
        ? UserGlobalPreference.getNavigationNightIcon(context)
        : UserGlobalPreference.getNavigationDayIcon(context);
  }


  public static Drawable getNavigationDayIcon(Context context) {
    Drawable icon;
    // Only STANDARD_NAVIGATION yields a flipped icon through Util.flipDrawable;
    // BOTTOM_FIX_NAVIGATION and any unknown stored value both get the unflipped black drawable.
    switch (getNavigation(context)) {
      case BOTTOM_FIX_NAVIGATION:
        icon = ContextCompat.getDrawable(context, R.drawable.ic_bottom_black_36dp);
        break;
      case STANDARD_NAVIGATION:
        icon = Util.flipDrawable(context, R.drawable.ic_bottom_black_36dp);
        break;
      default:
        icon = ContextCompat.getDrawable(context, R.drawable.ic_bottom_black_36dp);
        break;
    }
    return icon;
  }

  public static Drawable getNavigationNightIcon(Context context) {
    Drawable icon;
    // Same branching as getNavigationDayIcon but with the white drawable, so a new navigation type
    // must be added to both switches to keep day and night icons consistent.
    switch (getNavigation(context)) {
      case BOTTOM_FIX_NAVIGATION:
        icon = ContextCompat.getDrawable(context, R.drawable.ic_bottom_white_36dp);
        break;
      case STANDARD_NAVIGATION:
        icon = Util.flipDrawable(context, R.drawable.ic_bottom_white_36dp);
        break;
      default:
        icon = ContextCompat.getDrawable(context, R.drawable.ic_bottom_white_36dp);
        break;
    }
    return icon;
  }

}

/*
 * Stores the chosen theme number in private SharedPreferences and derives colours, names and icons
 * from it. Colour getters branch on the stored number. CUSTOM parses the hex string from
 * UserPreference.getCustomColor and scales it with alterColor, and the other themes resolve
 * through ThemeUtils.getSakuraColorById. The getFAM methods read the theme from
 * UserPreference.getCurrentTheme instead, and night and AMOLED flags from UserPreference override
 * the tab colours. The status-bar helpers push these colours onto an Activity's Window on Lollipop
 * and later.
 */
package io.friendly.util.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.transition.Fade;
import android.transition.Transition;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bilibili.magicasakura.utils.ThemeUtils;

import io.friendly.R;
import io.friendly.user.UserPreference;

/**
 * Theme.java - Theme is responsible for giving the right color
 */

public class Theme {

    /*
     * Global variables, May be used in many classes to get the right color.
     */

    public static final String CURRENT_THEME = "theme_current";
    /**
     * Name of the preferences file; CURRENT_THEME is the int key inside it.
     */
    public static final String MULTIPLE_THEME = "multiple_theme";
    /**
     * The stored theme values run from 1 to 13; getValueTheme maps the 0-based positions 0 to 12
     * onto them.
     */
    public static final int FACEBOOK = 1;
    public static final int PINK = 2;
    public static final int PURPLE = 3;
    public static final int BLUE = 4;
    public static final int GREEN = 5;
    public static final int GREEN_LIGHT = 6;
    public static final int YELLOW = 7;
    public static final int ORANGE = 8;
    public static final int RED = 9;
    public static final int DOWNY = 10;
    public static final int CONCRETE = 11;
    public static final int BLACK = 12;
    public static final int CUSTOM = 13;


    /**
     * Get the preferences holding the current theme.
     *
     * @return null if context is null => otherwise the preference with MULTIPLE_THEME name.
     */
    public static SharedPreferences getSharePreference(Context cxt) {
        if (cxt != null) {
            return cxt.getSharedPreferences(MULTIPLE_THEME, Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    /**
     * Set the current theme for application.
     *
     * @param cxt   - The current context.
     * @param theme - The current theme selected.
     */
    public static void setTheme(Context cxt, int theme) {
        // cxt must be non-null, since getSharePreference returns null for a null context. apply()
        // writes the value asynchronously.
        getSharePreference(cxt).edit().putInt(CURRENT_THEME, theme).apply();
    }


    /**
     * Get the current theme for the application.
     *
     * @param cxt - The current context.
     * @return the current theme
     */
    public static int getTheme(Context cxt) {
        // A null context or a missing key both yield FACEBOOK.
        return getSharePreference(cxt) != null ? getSharePreference(cxt).getInt(CURRENT_THEME, FACEBOOK) : FACEBOOK;
    }

    /**
     * Get the color of the currently selected theme
     *
     * @param cxt  the current context
     * @param colorID the color ID
     * @return the corresponding color
     */
    public static int getFriendlyPrimaryColor(Context cxt, @ColorRes int colorID) {
        int color;
        switch (getTheme(cxt)) {
            // CUSTOM bypasses the Sakura lookup and derives the colour from the user's hex string.
            case CUSTOM:
                color = getCustomColor(cxt, colorID);
                break;
            default:
                color = ThemeUtils.getSakuraColorById(cxt, colorID);
                break;
        }
        return color;
    }

    /**
     * Get the color of the current theme, lightened when a custom color is dark
     *
     * @param cxt the current context
     * @param colorID   the color ID
     * @return the corresponding color
     */
    public static int getFriendlyPrimaryOrDarkerColor(Context cxt, @ColorRes int colorID) {
        int color;
        switch (getTheme(cxt)) {
            case CUSTOM:
                int primaryColor = getCustomColor(cxt, R.color.theme_color_primary);
                // With a dark custom primary, the requested colorID is ignored and the custom
                // colour is brightened by 1.4. Example: #202040 becomes #2c2c59, since 32 × 1.4 =
                // 44.8 truncates to 44 and 64 × 1.4 = 89.6 truncates to 89.
                if (isColorDark(primaryColor, 100)) {
                    color = alterColor(Color.parseColor(UserPreference.getCustomColor(cxt)), 1.4f);
                } else {
                    color = getCustomColor(cxt, colorID);
                }
                break;
            default:
                color = ThemeUtils.getSakuraColorById(cxt, colorID);
                break;
        }
        return color;
    }

    /**
     * Same as getFriendlyPrimaryColor except that BLACK returns the fixed obscure_preference
     * colour whatever colorID is asked for.
     */
    public static int getFriendlyPrimaryColorForPreference(Context cxt, @ColorRes int colorID) {
        int color;
        switch (getTheme(cxt)) {
            case BLACK:
                color = ContextCompat.getColor(cxt, R.color.obscure_preference);
                break;
            case CUSTOM:
                color = getCustomColor(cxt, colorID);
                break;
            default:
                color = ThemeUtils.getSakuraColorById(cxt, colorID);
                break;
        }
        return color;
    }

    @ColorRes
    public static int getThemePrimaryID(Context cxt) {
        int id;
        switch (getTheme(cxt)) {
            case PINK:
                id = R.color.pink;
                break;
            case PURPLE:
                id = R.color.purple;
                break;
            case BLUE:
                id = R.color.blue;
                break;
            case GREEN:
                id = R.color.green;
                break;
            case GREEN_LIGHT:
                id = R.color.green_light;
                break;
            case YELLOW:
                id = R.color.yellow;
                break;
            case ORANGE:
                id = R.color.orange;
                break;
            case RED:
                id = R.color.red;
                break;
            case DOWNY:
                id = R.color.downy;
                break;
            case CONCRETE:
                id = R.color.concrete;
                break;
            case BLACK:
                id = R.color.obscure;
                break;
            default:
                id = R.color.facebook;
                break;
        }
        return id;
    }

    // Maps a position to the theme that follows it; anything else gives FACEBOOK
    public static int getValueTheme(int theme) {
        int value;

        // Example: position 3 gives BLUE (4) and position 12 gives CUSTOM (13).
        switch (theme) {
            case 1:
                value = PINK;
                break;
            case 2:
                value = PURPLE;
                break;
            case 3:
                value = BLUE;
                break;
            case 4:
                value = GREEN;
                break;
            case 5:
                value = GREEN_LIGHT;
                break;
            case 6:
                value = YELLOW;
                break;
            case 7:
                value = ORANGE;
                break;
            case 8:
                value = RED;
                break;
            case 9:
                value = DOWNY;
                break;
            case 10:
                value = CONCRETE;
                break;
            case 11:
                value = BLACK;
                break;
            case 12:
                value = CUSTOM;
                break;
            default:
                value = FACEBOOK;
                break;
        }
        return value;
    }

    /**
     * Returns the localized name, or "" for a value outside 1 to 13.
     */
    public static String getNameFromTheme(Context cxt, int theme) {
        String value;

        switch (theme) {
            case FACEBOOK:
                value = cxt.getString(R.string.color_name_facebook);
                break;
            case PINK:
                value = cxt.getString(R.string.color_name_pink);
                break;
            case PURPLE:
                value = cxt.getString(R.string.color_name_purple);
                break;
            case BLUE:
                value = cxt.getString(R.string.color_name_blue);
                break;
            case GREEN:
                value = cxt.getString(R.string.color_name_green);
                break;
            case GREEN_LIGHT:
                value = cxt.getString(R.string.color_name_green_lt);
                break;
            case YELLOW:
                value = cxt.getString(R.string.color_name_yellow);
                break;
            case ORANGE:
                value = cxt.getString(R.string.color_name_orange);
                break;
            case RED:
                value = cxt.getString(R.string.color_name_red);
                break;
            case DOWNY:
                value = cxt.getString(R.string.color_name_downy);
                break;
            case CONCRETE:
                value = cxt.getString(R.string.color_name_concrete);
                break;
            case BLACK:
                value = cxt.getString(R.string.color_name_obscure);
                break;
            case CUSTOM:
                value = cxt.getString(R.string.color_name_custom);
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Fixed English names that do not depend on the locale.
     */
    public static String getUSNameFromTheme(int theme) {
        String value;

        switch (theme) {
            case FACEBOOK:
                value = "Facebook";
                break;
            case PINK:
                value = "Pink";
                break;
            case PURPLE:
                value = "Purple";
                break;
            case BLUE:
                value = "Blue";
                break;
            case GREEN:
                value = "Green";
                break;
            case GREEN_LIGHT:
                value = "Light Green";
                break;
            case YELLOW:
                value = "Yellow";
                break;
            case ORANGE:
                value = "Orange";
                break;
            case RED:
                value = "Red";
                break;
            case DOWNY:
                value = "Downy";
                break;
            case CONCRETE:
                value = "Concrete";
                break;
            case BLACK:
                value = "Black";
                break;
            case CUSTOM:
                value = "Custom";
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Accessor for Sakura Annotation Theme
     *
     * @param cxt The current Context coming from an Activity
     * @return A String value of selected Theme and null if user still not selected an Theme
     */
    public static String getThemeFromSakura(Context cxt) {
        // getTheme falls back to FACEBOOK, so an unset theme yields "facebook". Null comes back
        // only when the stored value is outside 1 to 13. BLACK maps to "obscure".
        return (getTheme(cxt) == Theme.FACEBOOK) ?
                "facebook" : (getTheme(cxt) == PINK) ?
                "pink" : (getTheme(cxt) == BLUE) ?
                "blue" : (getTheme(cxt) == PURPLE) ?
                "purple" : (getTheme(cxt) == GREEN) ?
                "green" : (getTheme(cxt) == GREEN_LIGHT) ?
                "green_light" : (getTheme(cxt) == YELLOW) ?
                "yellow" : (getTheme(cxt) == ORANGE) ?
                "orange" : (getTheme(cxt) == RED) ?
                "red" : (getTheme(cxt) == DOWNY) ?
                "downy" : (getTheme(cxt) == CONCRETE) ?
                "concrete" : (getTheme(cxt) == BLACK) ?
                "obscure" : (getTheme(cxt) == CUSTOM) ?
                "custom" : null;

    }

    /**
     * Get a lighter color for the given theme
     *
     * @return lighter color of given theme
     */
    public static int getLighterColor(Context cxt, int theme) {
        // Works on the theme passed in, not the stored one. CUSTOM gives white_trans when its
        // primary is dark and otherwise the unscaled custom colour.
        int color;
        switch (theme) {
            case FACEBOOK:
                color = cxt.getResources().getColor(R.color.facebook_light);
                break;
            case PURPLE:
                color = cxt.getResources().getColor(R.color.purple_light);
                break;
            case CUSTOM:
                int primaryColor = getCustomColor(cxt, R.color.theme_color_primary);
                if (isColorDark(primaryColor, 100)) {
                    color = cxt.getResources().getColor(R.color.white_trans);
                } else {
                    color = Color.parseColor(UserPreference.getCustomColor(cxt));
                }
                break;
            case BLACK:
                color = cxt.getResources().getColor(R.color.white_trans);
                break;
            default:
                color = ThemeUtils.getSakuraColorById(cxt, R.color.theme_color_primary);
                break;
        }
        return color;
    }

    /*
    * @param color to convert
    * @param threshold to understand if color is dark or light
    * */
    public static boolean isColorDark(int color, int threshold) {
        int brightness = Bright.getInstance().brightness(color);
        Log.e("helpertheme", "luminance=" + brightness);
        // The comparisons are strict: a brightness equal to the threshold is neither dark nor
        // light.
        return brightness < threshold;
    }

    public static boolean isColorLight(int color, int threshold) {
        int brightness = Bright.getInstance().brightness(color);
        Log.e("helpertheme", "2 luminance=" + brightness);
        return brightness > threshold;
    }

    public static int getFAMPrimaryColor(Context cxt) {
        int color = 0;
        // getCurrentTheme must return a numeric string or Integer.valueOf throws. Gray is used
        // only when BLACK and night mode are both on.
        if (Integer.valueOf(UserPreference.getCurrentTheme(cxt)) == BLACK && UserPreference.getNightModeEnabled(cxt)) {
            color = cxt.getResources().getColor(R.color.gray);
        } else if (Integer.valueOf(UserPreference.getCurrentTheme(cxt)) == CUSTOM) {
            color = getCustomColor(cxt, R.color.theme_color_primary);
        } else {
            color = ThemeUtils.getSakuraColorById(cxt, R.color.theme_color_primary);
        }
        return color;
    }

    public static int getFAMDarkColor(Context cxt) {
        int color = 0;
        if (Integer.valueOf(UserPreference.getCurrentTheme(cxt)) == BLACK && UserPreference.getNightModeEnabled(cxt)) {
            color = cxt.getResources().getColor(R.color.gray_dark);
        } else if (Integer.valueOf(UserPreference.getCurrentTheme(cxt)) == CUSTOM) {
            color = getCustomColor(cxt, R.color.theme_color_primary_dark);
        } else {
            color = ThemeUtils.getSakuraColorById(cxt, R.color.theme_color_primary_dark);
        }
        return color;
    }

    /**
     * Only the primary_dark and primary_trans ids get their own variant; any other id yields the
     * custom primary colour.
     */
    public static int getCustomColor(Context cxt, @ColorRes int colorID) {
        int color = 0;
        switch (colorID) {
            case R.color.theme_color_primary_dark:
                color = getCustomPrimaryDarkColor(cxt);
                break;
            case R.color.theme_color_primary_trans:
                color = getCustomPrimaryTransColor(cxt);
                break;
            default:
                color = getCustomPrimaryColor(cxt);
                break;
        }
        return color;
    }

    public static int getCustomPrimaryColor(Context cxt) {
        String customColor = UserPreference.getCustomColor(cxt);
        return Color.parseColor(customColor);
    }

    public static int getCustomPrimaryDarkColor(Context cxt) {
        String customColor = UserPreference.getCustomColor(cxt);
        // The dark shade scales each channel by 0.78. Example: #3366cc becomes #274f9f (51→39,
        // 102→79, 204→159).
        return alterColor(Color.parseColor(customColor), 0.78f);
    }

    public static int getCustomPrimaryTransColor(Context cxt) {
        // A fixed light grey, independent of the custom colour.
        return Color.parseColor("#ededed");
    }

    /**
     * Scales each RGB channel by multiplier, truncating toward zero and capping at 255, and
     * passes alpha through. The arithmetic shift makes alpha -1 for an opaque colour, and
     * Color.argb shifts it back to the same top byte.
     */
    public static int alterColor(int color, float multiplier) {
        int alpha = (color & 0xff000000) >> 24;
        // Example: a channel of 200 with multiplier 1.4 gives 280, which is capped at 255.
        int red = Math.min(255, (int) (((color & 0x00ff0000) >> 16) * multiplier));
        int green = Math.min(255, (int) (((color & 0x0000ff00) >> 8) * multiplier));
        int blue = Math.min(255, (int) ((color & 0x000000ff) * multiplier));
        return Color.argb(alpha, red, green, blue);
    }

    public static void AMOLEDStatusBar(Activity activity) {
        // Does nothing below Lollipop. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and
        // FLAG_TRANSLUCENT_STATUS cleared for setStatusBarColor to take effect.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ResourcesCompat.getColor(activity.getResources(), R.color.black_amoled, null));
            Bitmap iconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_white);
            // The recents entry colour goes through getFriendlyPrimaryColor, so under CUSTOM it is
            // the custom primary rather than the AMOLED black.
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, iconBitmap, getFriendlyPrimaryColor(activity, R.color.black_amoled));
            activity.setTaskDescription(taskDescription);
        }
    }

    public static void regularStatusBar(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Uses the theme's dark primary, which under CUSTOM is the custom colour scaled by
            // 0.78.
            window.setStatusBarColor(getFriendlyPrimaryColor(activity, R.color.theme_color_primary_dark));
            Bitmap iconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_white);
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, iconBitmap, getFriendlyPrimaryColor(activity, R.color.theme_color_primary_dark));
            activity.setTaskDescription(taskDescription);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Transition makeEnterTransition() {
        Transition fade = new Fade();

        // Exclude the navigation bar from the transition.
        fade.excludeTarget(android.R.id.navigationBarBackground, true);
        // Exclude the status bar from the exit/enter transitions because it
        // otherwise would pop during the transition.
        fade.excludeTarget(android.R.id.statusBarBackground, true);
        return fade;
    }

    public static int getSmartTabColor(Context cxt) {
        int color = Theme.getFriendlyPrimaryColor(cxt, R.color.theme_color_primary);
        // Night mode replaces the theme colour with light grey. The AMOLED check runs after it, so
        // when both are on the AMOLED grey replaces it.
        if (UserPreference.getNightModeEnabled(cxt)) {
            color = Color.parseColor("#d0d0d0");
        }
        if (UserPreference.getAMOLEDModeEnabled(cxt)) {
            color = Color.parseColor("#aaaaaa");
        }
        if ("fpower".equals("fpower")) {
            color = Color.WHITE;
        }
        return color;
    }

    public static int getBottomTabColor(Context cxt) {
        // Starts from the dark primary, brightened for dark custom colours, and AMOLED mode
        // replaces it with a mid grey.
        int color = Theme.getFriendlyPrimaryOrDarkerColor(cxt, R.color.theme_color_primary_dark);
        if (UserPreference.getAMOLEDModeEnabled(cxt)) {
            color = Color.parseColor("#888888");
        }
        return color;
    }

    public static int getBookmarkIconRes(Context cxt) {
        int res;
        // Either dark mode gets white icons; CUSTOM_BOOKMARKS picks the apps grid icon and any
        // other value the dehaze icon.
        if (UserPreference.getAMOLEDModeEnabled(cxt) || UserPreference.getNightModeEnabled(cxt)) {
            switch (UserPreference.getFacebookMenu(cxt)) {
                case UserPreference.CUSTOM_BOOKMARKS:
                    res = R.drawable.ic_apps_white_36dp;
                    break;
                default:
                    res = R.drawable.ic_dehaze_white_36dp;
                    break;
            }
        } else {
            switch (UserPreference.getFacebookMenu(cxt)) {
                case UserPreference.CUSTOM_BOOKMARKS:
                    res = R.drawable.ic_apps_black_36dp;
                    break;
                default:
                    res = R.drawable.ic_dehaze_black_36dp;
                    break;
            }
        }
        return res;
    }

    public static int[] getTabIcons(Context cxt) {

        // The icons are in fixed tab order; only the fourth depends on preferences, through
        // getBookmarkIconRes.
        return new int[]{
                R.drawable.ic_web_black_36dp,
                R.drawable.ic_chat_black_36dp,
                R.drawable.ic_public_black_36dp,
                getBookmarkIconRes(cxt)

        };
    }

}

package io.friendly;

import android.app.Application;
import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bilibili.magicasakura.utils.ThemeUtils;

import io.friendly.util.helper.Theme;

/**
 * The app's start, before any screen or service: registers the theme colour switch.
 */
public class BrowserApplication extends Application implements ThemeUtils.switchColor {

    @Override
    public void onCreate() {
        super.onCreate();
        ThemeUtils.setSwitchColor(this);
    }

    /**
     * The theme colours resolve to the selected theme's "name", "name_dark" and "name_trans";
     * FACEBOOK, CUSTOM and an unknown theme keep the default ones.
     */
    @Override
    public int replaceColorById(Context context, int colorId) {
        String theme = Theme.getThemeFromSakura(context);
        String suffix = colorId == R.color.theme_color_primary ? ""
                : colorId == R.color.theme_color_primary_dark ? "_dark"
                : colorId == R.color.theme_color_primary_trans ? "_trans" : null;
        if (theme != null && suffix != null && !"facebook".equals(theme)) {
            int themeColorId = context.getResources().getIdentifier(theme + suffix, "color", context.getPackageName());
            if (themeColorId != 0) {
                colorId = themeColorId;
            }
        }
        return ContextCompat.getColor(context, colorId);
    }
}

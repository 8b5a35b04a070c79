package io.friendly;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.facebook.FacebookSdk;

import io.friendly.util.helper.NativeAds;
import io.friendly.util.helper.Theme;

/**
 * The app's start, before any screen or service: registers the theme colour switch and applies
 * the native ads configuration (res/values/native_ads.xml).
 */
public class BrowserApplication extends Application implements ThemeUtils.switchColor {

    @Override
    public void onCreate() {
        super.onCreate();
        ThemeUtils.setSwitchColor(this);
        // the SDK first: the native ads' first fetch tracks the networks' answers
        FacebookSdk.sdkInitialize(this);
        Resources res = getResources();
        NativeAds.updateConfiguration(this, res.getString(R.string.pub_native_token),
                res.getInteger(R.integer.pub_native_weight), res.getString(R.string.mobfox_token),
                res.getInteger(R.integer.mobfox_weight), res.getString(R.string.inmobi_token),
                res.getInteger(R.integer.inmobi_weight), res.getInteger(R.integer.ad_native_step),
                res.getInteger(R.integer.ad_native_cap));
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

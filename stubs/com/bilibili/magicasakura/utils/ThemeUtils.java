// Stand-in for MagicaSakura's ThemeUtils (the library is not served): the colour of a colour resource,
// as the switch that the app registers at its start gives it.
package com.bilibili.magicasakura.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ThemeUtils {

    public interface switchColor {
        int replaceColorById(Context context, int colorId);
    }

    private static switchColor mSwitchColor;

    public static void setSwitchColor(switchColor switchColor) {
        mSwitchColor = switchColor;
    }

    public static int getSakuraColorById(Context context, int colorId) {
        return mSwitchColor != null ? mSwitchColor.replaceColorById(context, colorId)
                : ContextCompat.getColor(context, colorId);
    }
}

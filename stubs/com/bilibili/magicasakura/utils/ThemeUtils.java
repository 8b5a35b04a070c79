// Stand-in for MagicaSakura's ThemeUtils (the library is not served): the colour of a colour resource.
package com.bilibili.magicasakura.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ThemeUtils {

    public static int getSakuraColorById(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}

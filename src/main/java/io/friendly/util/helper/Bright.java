package io.friendly.util.helper;

import android.graphics.Color;

/**
 * Perceived brightness of a colour, from 0 (black) to 255 (white).
 */
public class Bright {

    private static Bright instance;

    public static Bright getInstance() {
        if (instance == null) {
            instance = new Bright();
        }
        return instance;
    }

    // HSP model: sqrt(0.241 R^2 + 0.691 G^2 + 0.068 B^2)
    public int brightness(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return (int) Math.sqrt(r * r * .241 + g * g * .691 + b * b * .068);
    }
}

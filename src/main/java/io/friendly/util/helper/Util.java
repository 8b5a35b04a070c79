/*
 * Stateless helpers for hashing, unit and time conversion, drawable flipping, device checks,
 * random picks and sharing; the two random helpers share one Random.
 */
package io.friendly.util.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.webkit.WebSettings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Small helpers shared by the app.
 */
public class Util {

    private static final Random random = new Random();

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking makes the byte unsigned and %02x pads it to two hex digits: -1 gives ff
                // and 10 gives 0a, so the 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by screen density and rounds: 16 dp at density 2.0 gives 32 px, and 15 dp at 1.5
        // gives 22.5, which rounds to 23.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The drawable turned upside down.
     */
    public static Drawable flipDrawable(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Needs a drawable with an intrinsic size, because createBitmap rejects a width or height
        // of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Mirrors around the horizontal centre line, so a point at y ends up at height minus y.
        canvas.scale(1f, -1f, width / 2f, height / 2f);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * "HH:mm" shown in the device's time format (24 hours or am/pm); unparsable text is returned as is.
     */
    public static String formatTime(Context context, String time) {
        try {
            // The US locale keeps the digits readable whatever the device language.
            Date date = new SimpleDateFormat("HH:mm", Locale.US).parse(time);
            // For example, 21:05 becomes 9:05 PM in an English locale with a 12-hour clock.
            String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String getDefaultUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    // This build is the main client, not an alternative one.
    public static boolean haveAlternativeFBClient() {
        return false;
    }

    public static boolean isTablet(Context context) {
        // Masks the screen size bits; large and extra-large screens both count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Order of two ad buckets of equal weight: either way at random.
     */
    public static int randomAdBucketWeight() {
        // Never returns 0, so a sort never treats the two buckets as equal.
        return random.nextBoolean() ? 1 : -1;
    }

    /**
     * Random integer from min to max, both included.
     */
    public static int randomRange(int min, int max) {
        // With min 3 and max 5 this calls nextInt(3), which gives 0 to 2 and so 3 to 5; when max
        // is below min the bound is zero or less, which nextInt rejects.
        return min + random.nextInt(max - min + 1);
    }

    public static void sharePageFromContext(Context context, String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(share, null);
        // Needed because the context may not be an activity, and starting an activity from outside
        // one requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}

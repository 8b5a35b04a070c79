/*
 * Checks Theme's mapping from theme ids to names, resource keys and colours, including the custom
 * theme, which derives its colours from a saved hex value. A table drives the first test through
 * every preset in picker order. The other tests set the custom colour and check the derived dark,
 * translucent and lightened shades, then apply a theme to a plain activity's status bar, to the
 * launcher activity and to the channel of a posted notification. Both Theme.setTheme and
 * UserPreference.saveCurrentTheme change what the colour getters return.
 */
package io.friendly.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.view.WindowManager;

import io.friendly.R;
import io.friendly.activity.BaseActivity;
import io.friendly.service.CheckHeadUpNotificationsTask;
import io.friendly.user.UserPreference;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyThemeIdMapsToItsNamesAndPrimaryColour() {
        // Each row holds the theme id, the localised name resource, the US name, the key returned
        // by getThemeFromSakura and the primary colour resource. The custom theme reports the
        // facebook colour as its primary.
        Object[][] themes = {
                {Theme.FACEBOOK, R.string.color_name_facebook, "Facebook", "facebook", R.color.facebook},
                {Theme.PINK, R.string.color_name_pink, "Pink", "pink", R.color.pink},
                {Theme.PURPLE, R.string.color_name_purple, "Purple", "purple", R.color.purple},
                {Theme.BLUE, R.string.color_name_blue, "Blue", "blue", R.color.blue},
                {Theme.GREEN, R.string.color_name_green, "Green", "green", R.color.green},
                {Theme.GREEN_LIGHT, R.string.color_name_green_lt, "Light Green", "green_light", R.color.green_light},
                {Theme.YELLOW, R.string.color_name_yellow, "Yellow", "yellow", R.color.yellow},
                {Theme.ORANGE, R.string.color_name_orange, "Orange", "orange", R.color.orange},
                {Theme.RED, R.string.color_name_red, "Red", "red", R.color.red},
                {Theme.DOWNY, R.string.color_name_downy, "Downy", "downy", R.color.downy},
                {Theme.CONCRETE, R.string.color_name_concrete, "Concrete", "concrete", R.color.concrete},
                {Theme.BLACK, R.string.color_name_obscure, "Black", "obscure", R.color.obscure},
                {Theme.CUSTOM, R.string.color_name_custom, "Custom", "custom", R.color.facebook},
        };
        for (int position = 0; position < themes.length; position++) {
            int id = (Integer) themes[position][0];
            // the picker's position gives the theme in table order
            assertEquals(id, Theme.getValueTheme(position));
            // setTheme runs before the context-based getters, which read the saved theme.
            Theme.setTheme(context, id);
            assertEquals(context.getString((Integer) themes[position][1]), Theme.getNameFromTheme(context, id));
            assertEquals(themes[position][2], Theme.getUSNameFromTheme(id));
            assertEquals(themes[position][3], Theme.getThemeFromSakura(context));
            assertEquals(themes[position][4], Theme.getThemePrimaryID(context));
        }
        // An id outside the table gives empty names from both lookups.
        assertEquals("", Theme.getNameFromTheme(context, 99));
        assertEquals("", Theme.getUSNameFromTheme(99));
        // the default theme setting is a theme id
        assertEquals("Facebook", Theme.getUSNameFromTheme(Integer.valueOf(UserPreference.getCurrentTheme(context))));
    }

    @Test
    public void customThemeColoursComeFromTheSavedColour() {
        Theme.setTheme(context, Theme.CUSTOM);
        UserPreference.saveCustomColor(context, "#3366CC");
        // #3366CC is returned as is for the primary, while the dark resource gives #274F9F and the
        // trans resource gives #ededed.
        assertEquals(Color.parseColor("#3366CC"), Theme.getFriendlyPrimaryColor(context, R.color.theme_color_primary));
        assertEquals(Color.parseColor("#274F9F"), Theme.getFriendlyPrimaryColor(context, R.color.theme_color_primary_dark));
        assertEquals(Color.parseColor("#ededed"), Theme.getFriendlyPrimaryColor(context, R.color.theme_color_primary_trans));
        // a light enough custom colour (brightness 103) keeps its dark variant
        assertEquals(Color.parseColor("#274F9F"),
                Theme.getFriendlyPrimaryOrDarkerColor(context, R.color.theme_color_primary_dark));
        // getLighterColor returns the custom colour itself when that colour is not dark.
        assertEquals(Color.parseColor("#3366CC"), Theme.getLighterColor(context, Theme.CUSTOM));

        // a dark one (brightness under 100) is lightened by 1.4 whatever is asked
        UserPreference.saveCustomColor(context, "#402010");
        assertTrue(Theme.isColorDark(Color.parseColor("#402010"), 100));
        // 0x40, 0x20 and 0x10 are 64, 32 and 16; times 1.4 they give 89.6, 44.8 and 22.4, which
        // are truncated to 89, 44 and 22.
        assertEquals(Color.rgb(89, 44, 22),
                Theme.getFriendlyPrimaryOrDarkerColor(context, R.color.theme_color_primary_dark));
        UserPreference.saveCustomColor(context, "#1010C0");  // a channel past 255 stays at 255
        // 0x10 times 1.4 gives 22, and 0xC0, which is 192, gives 268.8, which is clamped to 255.
        assertEquals(Color.rgb(22, 22, 255), Theme.getFriendlyPrimaryOrDarkerColor(context, R.color.theme_color_primary));
        // For a dark custom colour, getLighterColor gives the white_trans resource instead of the
        // colour.
        assertEquals(context.getResources().getColor(R.color.white_trans), Theme.getLighterColor(context, Theme.CUSTOM));
        assertTrue(Theme.isColorLight(Color.WHITE, 250));
    }

    @Test
    public void regularStatusBarColoursTheActivityStatusBar() {
        // A plain Activity is built through setup so that it has a window whose status bar can be
        // read.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Theme.setTheme(context, Theme.CUSTOM);
        UserPreference.saveCustomColor(context, "#3366CC");
        Theme.regularStatusBar(activity);
        // regularStatusBar paints the status bar with the dark variant, sets the
        // system-bar-background flag and clears the translucent-status flag.
        assertEquals(Color.parseColor("#274F9F"), activity.getWindow().getStatusBarColor());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Test
    public void presetThemeSavedAsRestoreDoesColoursTheLauncherAndTheNotificationLight() {
        // The red theme is saved through UserPreference rather than set with Theme.setTheme, and
        // the launcher and the colour getters must still pick it up.
        UserPreference.saveCurrentTheme(context, "" + Theme.RED);
        Activity launcher = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals(color(R.color.red_dark), launcher.getWindow().getStatusBarColor());
        assertEquals(color(R.color.red), Theme.getFriendlyPrimaryColor(context, R.color.theme_color_primary));
        // One unread notification row with a limit of 1 makes analyse post a single notification,
        // whose channel light takes the theme's primary colour.
        new CheckHeadUpNotificationsTask(context, Jsoup.parse("<div class=aclb><div class=touchable-notification>"
                + "<a class=touchable href=\"/story.php\">Ann</a><span class=\"mfss fcg\"><abbr data-store='{\"time\":1}'>"
                + "</abbr></span></div></div>"), 1).analyse();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(color(R.color.red), manager.getNotificationChannel(posted.getChannelId()).getLightColor());

        UserPreference.saveCurrentTheme(context, "" + Theme.BLACK);
        // For the black theme, the FAM dark colour and the trans variant come from the obscure
        // resources.
        assertEquals(color(R.color.obscure_dark), Theme.getFAMDarkColor(context));
        assertEquals(color(R.color.obscure_trans), Theme.getFriendlyPrimaryColor(context, R.color.theme_color_primary_trans));
        // Both the Facebook id and the unknown id 99 fall back to the generic theme_color_primary
        // for the FAM colour.
        for (String defaultTheme : new String[]{"" + Theme.FACEBOOK, "99"}) {
            UserPreference.saveCurrentTheme(context, defaultTheme);
            assertEquals(color(R.color.theme_color_primary), Theme.getFAMPrimaryColor(context));
        }
        UserPreference.saveCurrentTheme(context, "" + Theme.RED);
        // After reset, a newly built launcher uses the default dark primary again, so the saved
        // red no longer applies.
        UserPreference.reset(context);
        launcher = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals(color(R.color.theme_color_primary_dark), launcher.getWindow().getStatusBarColor());
    }

    /**
     * Reads a colour resource through the application context.
     */
    private int color(int id) {
        return context.getResources().getColor(id);
    }
}

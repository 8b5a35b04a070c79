/*
 * Exercises UserPreference's storage and formatting helpers against a Robolectric application
 * context. One path saves settings, exports them as a JSON array, resets to the Build defaults and
 * restores from that export, expecting an identical export afterwards. Another path feeds the
 * restore null, empty, broken and partly invalid input. The remaining tests cover the ###-joined
 * tag and quiet-hour strings, night-hour formatting under the 12- and 24-hour system settings, and
 * the lookup of display names and second counts from resource arrays.
 */
package io.friendly.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.friendly.util.helper.Build;
import io.friendly.util.helper.Theme;
import io.friendly.util.helper.Tracking;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPreferenceTest {

    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void exportResetAndRestore() throws Exception {
        // Theme ids are saved in their decimal string form.
        UserPreference.saveCurrentTheme(c, "" + Theme.PINK);
        UserPreference.saveNotificationInterval(c, 4);
        // Multi-valued settings such as quiet hours and tag filters are stored as single strings
        // joined with ###.
        UserPreference.saveQuietHours(c, "1###22");
        UserPreference.saveTagFilter(c, "ads###promo");
        UserPreference.saveIsMessageEnabled(c, false);
        UserPreference.saveBrowser(c, UserPreference.EXTERNAL_BROWSER);
        UserPreference.saveStartNightHours(c, "21:30");
        UserPreference.saveMessengerClient(c, UserPreference.APP_MESSENGER_LITE_CLIENT);
        String exported = UserPreference.getAllUserSharedPreferencesString(c);
        // The export is a JSON array of 25 entries, not only the eight settings changed above.
        assertEquals(25, new JSONArray(exported).length());

        // reset returns each checked setting to its Build default, or to an empty string for the
        // ###-joined ones.
        UserPreference.reset(c);
        assertEquals(Build.DEFAULT_THEME, UserPreference.getCurrentTheme(c));
        assertEquals(Build.DEFAULT_NOTIFICATION_INTERVAL, UserPreference.getNotificationInterval(c));
        assertEquals("", UserPreference.getQuietHours(c));
        assertEquals("", UserPreference.getTagFilter(c));
        assertEquals(Build.DEFAULT_MESSAGE_ENABLED, UserPreference.getIsMessageEnabled(c));
        assertEquals(Build.DEFAULT_BROWSER, UserPreference.getBrowser(c));
        assertEquals(Build.DEFAULT_START_NIGHT_HOURS, UserPreference.getStartNightHours(c));

        // Restoring the same export puts back each changed value, and a second export matches the
        // first exactly, so the round-trip is stable for these settings.
        UserPreference.realmPreferenceToSharedPreference(c, exported);
        assertEquals("" + Theme.PINK, UserPreference.getCurrentTheme(c));
        assertEquals(4, UserPreference.getNotificationInterval(c));
        assertEquals("1###22", UserPreference.getQuietHours(c));
        assertEquals("ads###promo", UserPreference.getTagFilter(c));
        assertFalse(UserPreference.getIsMessageEnabled(c));
        assertEquals(UserPreference.EXTERNAL_BROWSER, UserPreference.getBrowser(c));
        assertEquals("21:30", UserPreference.getStartNightHours(c));
        assertEquals(UserPreference.APP_MESSENGER_LITE_CLIENT, UserPreference.getMessengerClient(c));
        assertEquals(exported, UserPreference.getAllUserSharedPreferencesString(c));
    }

    @Test
    public void restoreSkipsEmptyBrokenAndUnknownInput() {
        UserPreference.saveNotificationInterval(c, 4);
        // Null, empty and non-array input each leave the saved interval untouched and throw
        // nothing.
        UserPreference.realmPreferenceToSharedPreference(c, null);
        UserPreference.realmPreferenceToSharedPreference(c, "");
        UserPreference.realmPreferenceToSharedPreference(c, "{broken");
        assertEquals(4, UserPreference.getNotificationInterval(c));

        // After this call isMessageEnabled reads false for the non-boolean value, the unknown key
        // causes no failure and the browsers entry still takes effect.
        UserPreference.realmPreferenceToSharedPreference(c, "[{\"key\":\"isMessageEnabled\",\"value\":\"yes\"},"
                + "{\"key\":\"unknown\",\"value\":1},{\"key\":\"browsers\",\"value\":1}]");
        assertFalse(UserPreference.getIsMessageEnabled(c));
        assertEquals(UserPreference.CUSTOM_TABS, UserPreference.getBrowser(c));

        // The non-numeric notificationInterval makes the restore throw NumberFormatException.
        // quietHours comes before it and has already been saved, while browsers comes after it, is
        // never reached and keeps CUSTOM_TABS from the previous call. Entries are therefore
        // applied in order until the first failure.
        try {
            UserPreference.realmPreferenceToSharedPreference(c, "[{\"key\":\"quietHours\",\"value\":\"3\"},"
                    + "{\"key\":\"notificationInterval\",\"value\":\"x\"},{\"key\":\"browsers\",\"value\":2}]");
            fail();
        } catch (NumberFormatException expected) {
            assertEquals("3", UserPreference.getQuietHours(c));
            assertEquals(UserPreference.CUSTOM_TABS, UserPreference.getBrowser(c));
        }
    }

    @Test
    public void tags() {
        // With no tags saved, the string is the placeholder text.
        assertEquals("Add a keyword", UserPreference.getTagsString(c, false));
        // Empty pieces between separators are dropped: splitting "cat######dog###" on ### gives
        // cat, an empty piece and dog, which come out as "cat dog " with each tag followed by a
        // space.
        UserPreference.saveTagFilter(c, "cat######dog###");
        UserPreference.saveHighlights(c, "Add a keyword###news");
        assertEquals("cat dog ", UserPreference.getTagsString(c, false));

        AutoLabelUI labels = new AutoLabelUI(c);
        labels.addLabel("old", 0);
        // getTags removes the existing label first. false loads the two filter tags, and true
        // loads from the highlights, where the placeholder-plus-news string leaves a single label.
        UserPreference.getTags(c, labels, false);
        assertEquals(2, labels.getLabelsCounter());
        UserPreference.getTags(c, labels, true);
        assertEquals(1, labels.getLabelsCounter());

        // addTag strips commas, periods and double quotes, so "a,b.c\"" becomes the label abc, and
        // it clears the field. The second call with the now empty field adds nothing.
        EditText input = new EditText(c);
        input.setText("a,b.c\"");
        UserPreference.addTag(c, input, labels, true);
        assertEquals(2, labels.getLabelsCounter());
        assertEquals("abc", ((TextView) labels.getChildAt(1)).getText().toString());
        assertEquals("", input.getText().toString());
        UserPreference.addTag(c, input, labels, true);
        assertEquals(2, labels.getLabelsCounter());
    }

    @Test
    public void quietHours() throws Exception {
        UserPreference.saveQuietHours(c, "1###22");
        // Each saved hour is quoted, and the hours are joined with commas.
        assertEquals("\"1\",\"22\"", UserPreference.getQuietHoursArrayString(c));
        // Jackson is set to see fields directly, so each list object serialises through its hour
        // and selected fields.
        String hours = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .writeValueAsString(UserPreference.getQuietHoursListObject(c));
        JSONArray list = new JSONArray(hours);
        // There is one entry per hour, labelled 00:00 to 23:00, and selected is true only for the
        // saved hours 1 and 22.
        assertEquals(24, list.length());
        for (int i = 0; i < 24; i++) {
            assertEquals(String.format("%02d:00", i), list.getJSONObject(i).getString("hour"));
            assertEquals(i == 1 || i == 22, list.getJSONObject(i).getBoolean("selected"));
        }

        // Using the current hour makes the checks hold at any time of day; the leading ###
        // produces an empty first piece that still allows the match.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        UserPreference.saveQuietHours(c, "###" + hour);
        assertTrue(UserPreference.checkQuietHours(c));
        // The next hour, wrapped by % 24 so that 23 becomes 0, differs from the current one, so
        // quiet hours are off.
        UserPreference.saveQuietHours(c, "" + (hour + 1) % 24);
        assertFalse(UserPreference.checkQuietHours(c));
    }

    @Test
    public void nightHours() {
        // Before any hours are saved, the summary is the word None.
        assertEquals("None", UserPreference.getNightHours(c));
        UserPreference.saveStartNightHours(c, "21:30");
        UserPreference.saveEndNightHours(c, "06:15");
        // The TIME_12_24 system setting picks the format: 24 keeps the saved HH:mm text, and 12
        // turns 21:30 into 9:30 PM and 06:15 into 6:15 AM.
        Settings.System.putString(c.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("21:30 - 06:15", UserPreference.getNightHours(c));
        Settings.System.putString(c.getContentResolver(), Settings.System.TIME_12_24, "12");
        assertEquals("9:30 PM - 6:15 AM", UserPreference.getNightHours(c));

        // NH_SELECT puts a prefix before the range; NH_AUTO ignores the range and gives the sunset
        // text.
        UserPreference.saveNightHoursMode(c, UserPreference.NH_SELECT);
        assertEquals("Selected hours: 9:30 PM - 6:15 AM", UserPreference.getNightHoursModeStr(c));
        UserPreference.saveNightHoursMode(c, UserPreference.NH_AUTO);
        assertEquals("From sunset to sunrise", UserPreference.getNightHoursModeStr(c));
    }

    @Test
    public void namesFromArrays() {
        // For each of the nine interval positions, the tracking name holds a count and a unit
        // joined by an underscore. getValueFromNotificationInterval must equal that count times
        // 60, 3600 or 86400 seconds, and the display string must start with the same count.
        for (int i = 0; i < 9; i++) {
            UserPreference.saveNotificationInterval(c, i);
            String[] frequency = Tracking.getStringFromNotificationFrequency(c).split("_");
            int unit = frequency[1].equals("min") ? 60 : frequency[1].equals("h") ? 3600 : 86400;
            assertEquals(Integer.parseInt(frequency[0]) * unit, UserPreference.getValueFromNotificationInterval(c, i));
            assertTrue(UserPreference.getStringFromNotificationInterval(c, i).startsWith(frequency[0] + " "));
        }
        assertEquals("1 day", UserPreference.getStringFromNotificationInterval(c, 8));
        // Position 9 is past the array, so the name is empty and the value falls back to a number
        // between 280 and 320 seconds.
        assertEquals("", UserPreference.getStringFromNotificationInterval(c, 9));
        int fallback = UserPreference.getValueFromNotificationInterval(c, 9);
        assertTrue(fallback >= 280 && fallback <= 320);

        assertEquals("In-app browser", UserPreference.getStringFromBrowser(c, UserPreference.FRIENDLY_BROWSER));
        assertEquals("Custom Tabs", UserPreference.getStringFromBrowser(c, UserPreference.CUSTOM_TABS));
        assertEquals("External browser", UserPreference.getStringFromBrowser(c, UserPreference.EXTERNAL_BROWSER));
        // 3 matches no browser constant and gives an empty name.
        assertEquals("", UserPreference.getStringFromBrowser(c, 3));

        // The default lock interval is one minute, or 60 seconds; position 6 is 3600 seconds.
        assertEquals("1 minute", UserPreference.getStringFromLockInterval(c, UserPreference.getLockInterval(c)));
        assertEquals(60, UserPreference.getValueFromLockInterval(c, UserPreference.getLockInterval(c)));
        assertEquals(3600, UserPreference.getValueFromLockInterval(c, 6));

        // For the default client the %s in the label is filled in, while value 3 matches no client
        // and returns the pattern unformatted.
        assertEquals("Feed Browser web messenger", UserPreference.getCurrentMessengerClient(c));
        UserPreference.saveMessengerClient(c, UserPreference.APP_MESSENGER_CLIENT);
        assertEquals("Messenger app", UserPreference.getCurrentMessengerClient(c));
        UserPreference.saveMessengerClient(c, 3);
        assertEquals("%s web messenger", UserPreference.getCurrentMessengerClient(c));

        assertEquals("Light green", Theme.getNameFromTheme(c, Theme.GREEN_LIGHT));
        // Theme id 99 is unknown and gives an empty name.
        assertEquals("", Theme.getNameFromTheme(c, 99));
    }
}

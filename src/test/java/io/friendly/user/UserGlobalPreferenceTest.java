/*
 * Checks how UserGlobalPreference picks a user agent from the navigation level and screen size,
 * and which navigation icon it returns. The agent tests first read the built-in defaults, then
 * save custom agents and expect those to win. The icon test compares the standard icon pixel by
 * pixel against the black bottom icon flipped top to bottom, then checks the bottom-fixed choice
 * in day and night mode. Native graphics mode makes real pixel values readable.
 */
package io.friendly.user;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import io.friendly.R;
import io.friendly.util.helper.Level;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserGlobalPreferenceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void messengerLevelsGetTheMessengerAgentsOnAPhone() {
        // Before anything is saved, message levels get the Chrome agent, and any other level, here
        // "tab", gets the plain default.
        assertEquals(UserGlobalPreference.USER_AGENT_CHROME, UserGlobalPreference.decideUserAgent(context, Level.MESSAGE));
        assertEquals(UserGlobalPreference.USER_AGENT, UserGlobalPreference.decideUserAgent(context, "tab"));
        UserGlobalPreference.saveMessengerUserAgent(context, "messenger-agent");
        UserGlobalPreference.saveDefaultUserAgent(context, "default-agent");
        assertEquals("messenger-agent", UserGlobalPreference.decideUserAgent(context, Level.MESSAGE));
        // MESSAGE and CONVERSATION share the messenger agent once it is saved, while other levels
        // take the saved default agent.
        assertEquals("messenger-agent", UserGlobalPreference.decideUserAgent(context, Level.CONVERSATION));
        assertEquals("default-agent", UserGlobalPreference.decideUserAgent(context, "tab"));
    }

    @Test
    @Config(qualifiers = "large")
    public void aLargeScreenGetsTheTabletAgents() {
        UserGlobalPreference.saveMessengerTabletUserAgent(context, "messenger-tablet");
        assertEquals("messenger-tablet", UserGlobalPreference.decideUserAgent(context, Level.CONVERSATION));
        assertEquals(UserGlobalPreference.USER_AGENT_TABLET, UserGlobalPreference.decideUserAgent(context, "tab"));
    }

    @Test
    public void standardNavigationShowsTheIconTurnedOver() {
        Bitmap black = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_bottom_black_36dp);
        // standard navigation is the default
        Bitmap icon = ((BitmapDrawable) UserGlobalPreference.getNavigationIcon(context)).getBitmap();
        int height = black.getHeight();
        assertEquals(height, icon.getHeight());
        // Row y of the icon must equal row height-1-y of the black source, which means the icon is
        // the source mirrored vertically.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < black.getWidth(); x++) {
                assertEquals(black.getPixel(x, height - 1 - y), icon.getPixel(x, y));
            }
        }

        UserGlobalPreference.saveNavigation(context, UserGlobalPreference.BOTTOM_FIX_NAVIGATION);
        // Bottom-fixed navigation uses the resource directly: the black icon by day and the white
        // one once night mode is on.
        assertEquals(R.drawable.ic_bottom_black_36dp, shadowOf(UserGlobalPreference.getNavigationIcon(context)).getCreatedFromResId());
        UserPreference.saveNightModeEnabled(context, true);
        assertEquals(R.drawable.ic_bottom_white_36dp, shadowOf(UserGlobalPreference.getNavigationIcon(context)).getCreatedFromResId());
    }
}

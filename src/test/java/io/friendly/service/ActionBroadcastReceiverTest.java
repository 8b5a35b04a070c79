/*
 * Calls ActionBroadcastReceiver.onReceive directly with an intent that carries a link as its data
 * and an action code as an extra, then checks the effect. Copy puts the link on the clipboard and
 * shows a toast, and share starts a chooser around a send intent. A missing link or a missing
 * action does nothing.
 */
package io.friendly.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.friendly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionBroadcastReceiverTest {

    private static final String LINK = "https://m.facebook.com/story.php?id=9";

    private final Application context = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard =
            (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

    /**
     * A null argument leaves out the data or the extra, which the do-nothing test relies on.
     */
    private void receive(String link, Integer action) {
        Intent intent = new Intent();
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        if (action != null) {
            intent.putExtra(ActionBroadcastReceiver.KEY_ACTION_SOURCE, action);
        }
        new ActionBroadcastReceiver().onReceive(context, intent);
    }

    @Test
    public void copyLinkPutsItOnTheClipboardAndToasts() {
        receive(LINK, ActionBroadcastReceiver.ACTION_COPY_LINK);
        // The clip item holds the link as a URI, not as text.
        assertEquals(Uri.parse(LINK), clipboard.getPrimaryClip().getItemAt(0).getUri());
        assertEquals(context.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void shareStartsAChooserHoldingTheLink() {
        receive(LINK, ActionBroadcastReceiver.ACTION_SHARE);
        Intent chooser = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, which carries the link as EXTRA_TEXT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(clipboard.hasPrimaryClip());
    }

    @Test
    public void noLinkOrNoActionDoesNothing() {
        receive(null, ActionBroadcastReceiver.ACTION_COPY_LINK);
        receive(null, ActionBroadcastReceiver.ACTION_SHARE);
        receive(LINK, null);
        // None of the three calls leaves a clip, a toast or a started activity.
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}

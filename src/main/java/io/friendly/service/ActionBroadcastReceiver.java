/*
 * Handles broadcast intents that carry a page URI and an action code: it either copies the URI to
 * the clipboard and shows a short confirmation toast, or passes it to a share helper.
 */
package io.friendly.service;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import io.friendly.R;
import io.friendly.util.helper.Util;

public class ActionBroadcastReceiver extends BroadcastReceiver {

  public static final String KEY_ACTION_SOURCE = "io.friendly.ACTION_SOURCE";
  public static final int ACTION_COPY_LINK = 1;
  public static final int ACTION_SHARE = 2;

  @Override
  public void onReceive(Context context, Intent intent) {
    String uriString = intent.getDataString();
    // An intent without a data URI is ignored entirely.
    if (uriString != null) {
      // A missing extra yields -1, which matches no case, so nothing happens.
      int actionSource = intent.getIntExtra(KEY_ACTION_SOURCE, -1);
      switchActions(context, actionSource, uriString);

    }
  }

  private void switchActions(Context context, int actionSource, String uriString) {
    switch (actionSource) {
      case ACTION_COPY_LINK:
        ClipboardManager clipboard =
            (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label; both its text and its URI come from the received string.
        clipboard.setPrimaryClip(
            ClipData.newUri(null, uriString, Uri.parse(uriString)));
        Toast.makeText(context, context.getString(R.string.copied_to_clipboard),
            Toast.LENGTH_SHORT)
            .show();
        break;
      // This is the last case, so falling off the end of the switch needs no break.
      case ACTION_SHARE:
        Util.sharePageFromContext(context, uriString);
    }
  }

}

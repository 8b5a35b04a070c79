/*
 * Shows the image at the INTENT_URL extra in a full-screen ImageView through Glide. While the
 * activity lives, a PICTURE_ACTION broadcast replaces both the picture and the post URL. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package io.friendly.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the picture of INTENT_URL; a PICTURE_ACTION broadcast swaps in the full-size picture.
 */
public class PictureActivity extends Activity {

    public static final String INTENT_URL = "io.friendly.PICTURE_URL";
    public static final String INTENT_POST = "io.friendly.PICTURE_POST";
    public static final String PICTURE_ACTION = "io.friendly.PICTURE_ACTION";

    private ImageView imageView;
    private String postUrl;

    /**
     * Runs on the main thread, like other context-registered receivers by default, so it can touch
     * imageView directly.
     */
    private final BroadcastReceiver fullSizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            postUrl = intent.getStringExtra(INTENT_POST);
            showPicture(intent.getStringExtra(INTENT_URL));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        postUrl = getIntent().getStringExtra(INTENT_POST);
        showPicture(getIntent().getStringExtra(INTENT_URL));

        IntentFilter filter = new IntentFilter(PICTURE_ACTION);
        // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fullSizeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fullSizeReceiver, filter);
        }
    }

    private void showPicture(String url) {
        // Glide ties the load to this activity's lifecycle, and a new load into the same view
        // cancels the one before it.
        Glide.with(this).load(url).into(imageView);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would leak past the
        // activity.
        unregisterReceiver(fullSizeReceiver);
        super.onDestroy();
    }
}

/*
 * Drives the JSON handlers that open the video player and the picture viewer, then starts each
 * opened activity from the intent it was given. A local HTTP server records the paths the picture
 * viewer requests. This lets the test see the thumbnail and then the full-size image being fetched
 * without serving real images.
 */
package io.friendly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import io.friendly.util.helper.JsonActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    @Test
    public void videoJsonOpensThePlayerWhichPlaysTheVideo() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadow = shadowOf(activity);

        // With only the video URL and no post entry, no activity starts.
        JsonActivity.handleVideoPlayerJSON(activity, "{\"0\":\"https://video.example/v.mp4\"}");
        assertNull(shadow.getNextStartedActivity());

        // Key 1 carries the post link as a path, and the asserts show that the m.facebook.com
        // origin is prepended to it.
        JsonActivity.handleVideoPlayerJSON(activity,
                "{\"0\":\"https://video.example/v.mp4\",\"1\":{\"mobileLink\":\"/story.php?id=7\"}}");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Both viewers are started for a result with request code 1003.
        assertEquals(1003, started.requestCode);
        Intent intent = started.intent;
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://video.example/v.mp4", intent.getStringExtra("urlVideo"));
        assertEquals("https://m.facebook.com/story.php?id=7", intent.getStringExtra("postUrlVideo"));

        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView video = shadowOf(videoView);
        assertEquals("https://video.example/v.mp4", video.getVideoURIString());
        // START shows that the player began playing that URI, not just loaded it.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void pictureJsonOpensTheViewerAndTheFullSizeUrlIsSwappedIn() throws Exception {
        // Server threads write to this list while the test thread reads it, so a concurrent list
        // is used.
        final List<String> requested = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back two lines below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // Answers 404 with no body, because the test only needs to see that a path was
            // requested.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Activity activity = Robolectric.setupActivity(Activity.class);
            ShadowActivity shadow = shadowOf(activity);

            // A thumbnail without a post URL opens nothing.
            JsonActivity.handlePictureJSON(activity, "{\"0\":{\"thumbnail\":\"" + base + "/thumb.jpg\"}}");
            assertNull(shadow.getNextStartedActivity());

            JsonActivity.handlePictureJSON(activity,
                    "{\"0\":{\"thumbnail\":\"" + base + "/thumb.jpg\",\"post\":\"https://m.facebook.com/photo.php?fbid=5\"}}");
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(1003, started.requestCode);
            Intent intent = started.intent;
            assertEquals(PictureActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(base + "/thumb.jpg", intent.getStringExtra(PictureActivity.INTENT_URL));
            assertEquals("https://m.facebook.com/photo.php?fbid=5", intent.getStringExtra(PictureActivity.INTENT_POST));

            PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
            // The viewer fetches the thumbnail once it is set up.
            waitForRequest(requested, "/thumb.jpg");

            // Handing in the full-size URL makes the viewer fetch that image as well.
            JsonActivity.sendFullSizeURL(viewer,
                    "{\"0\":{\"fullSizeURL\":\"" + base + "/full.jpg\",\"post\":\"https://m.facebook.com/photo.php?fbid=5\"}}");
            waitForRequest(requested, "/full.jpg");
            // the picture and post URLs go to this app alone
            List<Intent> broadcasts = shadowOf(viewer.getApplication()).getBroadcastIntents();
            assertEquals(viewer.getPackageName(), broadcasts.get(broadcasts.size() - 1).getPackage());
        } finally {
            // Stopped in finally so the server's thread and port are released even when an assert
            // fails.
            server.stop(0);
        }
    }

    private static void waitForRequest(List<String> requested, String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!requested.contains(path) && System.currentTimeMillis() < end) {
            // Each pass runs the main looper's queued work, so work posted to the main thread can
            // proceed; after 10 s the assert fails and lists the paths seen.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(path + " not fetched, got " + requested, requested.contains(path));
    }
}

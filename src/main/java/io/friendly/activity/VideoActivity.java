/*
 * Plays the video whose URI comes in the "urlVideo" extra in a full-screen VideoView and starts it
 * at once. The post URL from "postUrlVideo" is only stored.
 */
package io.friendly.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the video of "urlVideo"; "postUrlVideo" is the post it belongs to.
 */
public class VideoActivity extends Activity {

    private String postUrlVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        postUrlVideo = getIntent().getStringExtra("postUrlVideo");
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("urlVideo")));
        // VideoView holds a start request until the source is prepared.
        videoView.start();
    }
}

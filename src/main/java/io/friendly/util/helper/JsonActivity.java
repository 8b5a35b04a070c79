/*
 * Turns JSON strings that describe a video or picture into URL extras and passes them on. The two
 * handle methods start a viewer activity for a result with request code 1003, while
 * sendFullSizeURL broadcasts the full-size URL instead. Each method catches JSONException and only
 * prints it, so a malformed payload or a missing key starts or sends nothing.
 */
package io.friendly.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.friendly.activity.PictureActivity;
import io.friendly.activity.VideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonActivity {

    public static void handleVideoPlayerJSON(Activity activity, String json) {

        try {

            JSONObject jobj = new JSONObject(json);
            // The payload is keyed by the strings "0" and "1": "0" is the video URL itself and "1"
            // is an object carrying the post's mobileLink.
            String urlVideo = jobj.getString("0");
            JSONObject jsonPostEvent = jobj.getJSONObject("1");
            String postUrlVideo = "https://m.facebook.com" + jsonPostEvent.getString("mobileLink");

            Intent videoActivity = new Intent(activity, VideoActivity.class);

            videoActivity.putExtra("urlVideo", urlVideo);
            videoActivity.putExtra("postUrlVideo", postUrlVideo);

            // Both viewers are started with request code 1003, so the code alone does not tell
            // which one returned.
            activity.startActivityForResult(videoActivity, 1003);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handlePictureJSON(Activity activity, String json) {

        try {
            JSONObject jobj = new JSONObject(json);

            JSONObject jsonObject = jobj.getJSONObject("0");
            // Here "0" holds an object, not a string, whose thumbnail and post fields are both
            // required.
            String urlImage = jsonObject.getString("thumbnail");
            String postUrl = jsonObject.getString("post");

            Intent pictureActivity = new Intent(activity, PictureActivity.class);
            pictureActivity.putExtra(PictureActivity.INTENT_URL, urlImage);
            pictureActivity.putExtra(PictureActivity.INTENT_POST, postUrl);

            activity.startActivityForResult(pictureActivity, 1003);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This broadcasts instead of starting an activity, so the URL reaches only a receiver of
     * this app registered for PICTURE_ACTION. With no receiver it is dropped.
     */
    public static void sendFullSizeURL(Context context, String json) {
        try {
            JSONObject jobj = new JSONObject(json);

            JSONObject jsonObject = jobj.getJSONObject("0");
            String fullSizeUrl = jsonObject.getString("fullSizeURL");
            String postUrl = jsonObject.getString("post");

            final Intent intent = new Intent(PictureActivity.PICTURE_ACTION);
            intent.putExtra(PictureActivity.INTENT_URL, fullSizeUrl);
            intent.putExtra(PictureActivity.INTENT_POST, postUrl);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

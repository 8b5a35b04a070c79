/*
 * Turns JSON strings describing a tapped video or photo into navigation. The two handle methods
 * read a media URL and a post URL and open VideoActivity or PictureActivity for a result, while
 * sendFullSizeURL passes a larger photo URL to an open picture screen. The methods share no state,
 * and a parse failure is only printed, so nothing opens and the caller is not told.
 */
package io.friendly.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.friendly.activity.PictureActivity;
import io.friendly.activity.VideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonActivity {


    /**
     * Ouverture du plein écran pour les videos
     */
    public static void handleVideoPlayerJSON(Activity activity, String hrefURL) {
        try {

            JSONObject videoURL = new JSONObject(hrefURL);
            // The input is an object keyed by the strings "0" and "1": "0" holds the video URL and
            // "1" holds an object with a mobileLink.
            String urlVideo = videoURL.getString("0");
            String postUrl = "https://m.facebook.com" + videoURL.getJSONObject("1").getString("mobileLink");

            Intent i = new Intent(activity, VideoActivity.class);
            i.putExtra("urlVideo", urlVideo);
            i.putExtra("postUrlVideo", postUrl);
            // Both handle methods use request code 1003, so onActivityResult cannot tell a video
            // result from a photo result by the code alone.
            activity.startActivityForResult(i, 1003);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Gestion des Json lorsque l'on ouvre une photo
     */
    public static void handlePictureJSON(Activity activity, String hrefURL) {
        try {
            JSONObject jsonPhoto = new JSONObject(hrefURL).getJSONObject("0");
            String urlPhoto = jsonPhoto.getString("thumbnail");
            String postUrl = jsonPhoto.getString("post");

            Intent i = new Intent(activity, PictureActivity.class);
            i.putExtra(PictureActivity.INTENT_URL, urlPhoto);
            i.putExtra(PictureActivity.INTENT_POST, postUrl);
            activity.startActivityForResult(i, 1003);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Diffuse l'url fullsize d'une photo à PictureActivity
     */
    public static void sendFullSizeURL(Context context, String jsonObject) {
        try {

            JSONObject jsonPhotoFullSize = new JSONObject(jsonObject);
            JSONObject jsonPhoto = jsonPhotoFullSize.getJSONObject("0");
            String fullSizeUrl = jsonPhoto.getString("fullSizeURL");
            String postUrl = jsonPhoto.getString("post");

            // This is a broadcast rather than a new screen, so only a receiver of this app
            // registered for PICTURE_ACTION gets the full-size URL.
            Intent intent = new Intent(PictureActivity.PICTURE_ACTION);
            // These are the same extra keys as in handlePictureJSON, so the receiver reads this
            // intent like the one that launched PictureActivity.
            intent.putExtra(PictureActivity.INTENT_URL, fullSizeUrl);
            intent.putExtra(PictureActivity.INTENT_POST, postUrl);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

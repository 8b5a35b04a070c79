/*
 * Fetches the messages jewel page in the background with the session cookie. Back on the main
 * thread, it posts a notification for each message whose timestamp is newer than the last one
 * saved. When the fetch fails, the page document handed in is read instead. The newest timestamp
 * posted is then saved, so the next run skips what was already shown.
 */
package io.friendly.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.friendly.model.notification.MessageFacebook;
import io.friendly.user.UserGlobalPreference;
import io.friendly.user.UserPreference;
import io.friendly.util.helper.Notification;
import io.friendly.util.helper.URL;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Fetches the messages jewel (URL.NOTIFICATION_MESSAGE) with the session cookie in the background,
 * then posts a system notification for each unread message newer than the last one shown.
 */
public class CheckHeadUpMessagesTask {

    public static final String TYPE_MESSAGE = "message";
    private static final String TAG = "CheckHeadUpMessagesTask";

    private Context mContext;
    private String mCookie;
    /**
     * The already loaded page, read when the jewel fetch returns nothing.
     */
    private Document mDocument;
    /**
     * Passed through to Notification.getMessageList.
     */
    private int mCount;

    public CheckHeadUpMessagesTask(Context context, String cookie, Document document, int count) {
        mContext = context;
        mCookie = cookie;
        mDocument = document;
        mCount = count;
    }

    public void launch() {
        // The network call runs in doInBackground, off the main thread. onPostExecute, and so
        // analyse, runs on the main thread.
        new AsyncTask<Void, Void, Document>() {
            @Override
            protected Document doInBackground(Void... voids) {
                try {
                    // ignoreContentType lets a non-HTML response be parsed instead of rejected.
                    // Any failure returns null so the fallback applies.
                    return Jsoup.connect(URL.NOTIFICATION_MESSAGE)
                            .userAgent(UserGlobalPreference.USER_AGENT_SHARER)
                            .timeout(NotificationGCMService.JSOUP_TIMEOUT)
                            .header("Cookie", mCookie)
                            .ignoreContentType(true)
                            .execute().parse();
                } catch (IOException | IllegalArgumentException e) {
                    Log.e(TAG, "messages not fetched: " + e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Document messages) {
                // Without the jewel content, the page itself is read.
                analyse(messages != null ? messages : mDocument);
            }
        }.execute();
    }

    private void analyse(Document document) {
        // For example, with last = 100 and messages at 120, 90 and 150, the 120 and 150 messages
        // are posted and 150 is saved.
        long last = UserPreference.getLastMessageTimestamp(mContext);
        long newest = last;
        for (MessageFacebook message : Notification.getMessageList(document, mCount)) {
            long timestamp = Notification.getValue(message.getTimestamp());
            if (timestamp > last) {
                // The id comes from the sender and the timestamp, so posting the same message
                // again replaces its notification instead of adding a second one.
                CheckHeadUpNotificationsTask.post(mContext, TYPE_MESSAGE, (message.getUserName() + timestamp).hashCode(), message.getUserName(), message.getDescription(), URL.URL_MESSAGE);
                newest = Math.max(newest, timestamp);
            }
        }
        // Saved only when something newer was posted, so an empty or stale list leaves the stored
        // time alone.
        if (newest > last) {
            UserPreference.saveLastMessageTimestamp(mContext, newest);
        }
    }
}

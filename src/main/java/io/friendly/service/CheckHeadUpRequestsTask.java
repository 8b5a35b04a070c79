/*
 * Turns the friend requests parsed from a fetched page into notifications, stopping at the name
 * saved by the previous run, and then saves the newest name as the next run's stopping point.
 */
package io.friendly.service;

import android.content.Context;

import io.friendly.R;
import io.friendly.model.notification.NotificationFacebook;
import io.friendly.user.UserPreference;
import io.friendly.util.helper.Notification;
import io.friendly.util.helper.URL;

import java.util.ArrayList;

import org.jsoup.nodes.Document;

/**
 * Posts a system notification for each friend request of the page listed before the last one
 * shown (requests come newest first and are known by name).
 */
public class CheckHeadUpRequestsTask {

    public static final String TYPE_REQUEST = "request";

    private Context mContext;
    private Document mDocument;
    private int mCount;

    public CheckHeadUpRequestsTask(Context context, Document document, int count) {
        mContext = context;
        mDocument = document;
        mCount = count;
    }

    public void analyse() {
        ArrayList<NotificationFacebook> requests = Notification.getRequestList(mDocument, mCount);
        String last = UserPreference.getLastRequestName(mContext);
        for (NotificationFacebook request : requests) {
            // If the saved name is not in the list, every listed request is posted.
            if (request.getDescription().equals(last)) {
                break;
            }
            // The id comes from the name's hashCode, so equal names give equal ids.
            CheckHeadUpNotificationsTask.post(mContext, TYPE_REQUEST, request.getDescription().hashCode(), mContext.getString(R.string.app_name), request.getDescription(), URL.URL_REQUEST);
        }
        // An empty page keeps the old marker; index 0 holds the newest request.
        if (!requests.isEmpty()) {
            UserPreference.saveLastRequestName(mContext, requests.get(0).getDescription());
        }
    }
}

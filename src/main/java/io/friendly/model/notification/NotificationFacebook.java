/*
 * Holds one notification or friend request from a page. The strings start as "" and isRead starts
 * false.
 */
package io.friendly.model.notification;

/**
 * A Facebook notification or friend request read from a page by util.helper.Notification.
 */
public class NotificationFacebook {

    private String description = "";
    private String imageUrl = "";
    /**
     * An empty link makes CheckHeadUpNotificationsTask use URL.URL_NOTIFICATION. A link starting
     * with "/" is resolved against URL.DEFAULT_URL.
     */
    private String link = "";
    private String timestamp = "";
    /**
     * CheckHeadUpNotificationsTask skips entries marked read.
     */
    private boolean isRead;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}

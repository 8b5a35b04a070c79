/*
 * Holds one conversation row from a messages page. Every string starts as "", so readers such as
 * CheckHeadUpMessagesTask can concatenate or compare fields without null checks, unless a setter
 * stores null. isRead starts false.
 */
package io.friendly.model.notification;

/**
 * A Facebook message (a conversation row) read from a page by util.helper.Notification.
 */
public class MessageFacebook {

    private String title = "";
    private String userName = "";
    private String userId = "";
    private String description = "";
    private String imageUrl = "";
    /**
     * Kept as text; CheckHeadUpMessagesTask turns it into a number through Notification.getValue
     * and compares it to the last shown message time.
     */
    private String timestamp = "";
    private boolean isRead;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

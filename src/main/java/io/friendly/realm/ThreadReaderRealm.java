package io.friendly.realm;

import io.friendly.realm.model.user.RealmFacebookUser;
import io.realm.Realm;

/**
 * Reads the current user (the stored RealmFacebookUser marked current) from any thread.
 */
public class ThreadReaderRealm {

    /**
     * @return the stored user marked current, null when there is none
     */
    public static RealmFacebookUser getCurrentUser() {
        return Realm.getDefaultInstance().where(RealmFacebookUser.class)
                .equalTo("isCurrent", true)
                .findFirst();
    }

    /**
     * @return the current user's Facebook id, "" when there is none
     */
    public static String getCurrentUserFacebookID() {
        RealmFacebookUser user = getCurrentUser();
        if (user == null || user.getFacebookId() == null) {
            return "";
        }
        return user.getFacebookId();
    }

    /**
     * @return the current user's cookie, null when there is no current user
     */
    public static String getCurrentUserCookie() {
        RealmFacebookUser user = getCurrentUser();
        return user == null ? null : user.getFacebookCookie();
    }

    /**
     * @return the current user's name, "" when there is no current user
     */
    public static String getCurrentUserName() {
        RealmFacebookUser user = getCurrentUser();
        return user == null ? "" : user.getName();
    }

    /**
     * @return the number of the current user's favorites, 0 when there is none
     */
    public static int getFavoriteCount() {
        RealmFacebookUser user = getCurrentUser();
        if (user == null || user.getFavoriteList() == null) {
            return 0;
        }
        return user.getFavoriteList().size();
    }
}

/*
 * Declares a store of user accounts that can be added, removed, listed and counted, plus the
 * per-user record it holds: ids, name, cookie, picture URL, a preferences string and a flag that
 * marks the current user.
 */
package io.friendly.model.user;

import java.util.List;

public interface AbstractUserFacebook {

    void removeUser(UserFacebook realmFacebookUser);

    List<UserFacebook> getAllUsers();

    void addUser(UserFacebook realmFacebookUser);

    int getUserCount();

    interface UserFacebook {
        void setId(String id);

        void setName(String name);

        void setFacebookCookie(String facebookCookie);

        void setFacebookId(String facebookId);

        void setURLPicture(String urlPicture);

        void setCurrent(boolean current);

        void setPreferences(String preferences);

        String getUserId();

        String getName();

        String getFacebookCookie();

        String getFacebookId();

        String getUrlPicture();

        String getPreferences();

        boolean isCurrent();
    }
}

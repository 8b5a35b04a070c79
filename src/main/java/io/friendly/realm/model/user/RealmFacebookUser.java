/*
 * Persists one account record in a Realm database: its id as primary key, name, cookie, picture
 * URL, preferences, a current-account flag, a list of stored favorites and a flag recording
 * whether that list has been set up. Each public accessor goes through a matching realmGet$ or
 * realmSet$ method, which here reads or writes the plain field; a subclass that overrides them,
 * such as a RealmObjectProxy, supplies the values instead. orderFavorites sorts the favorites list
 * in place by each entry's order value.
 */
package io.friendly.realm.model.user;

import io.friendly.model.user.AbstractUserFacebook;
import io.realm.RealmFacebookUserRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Collections;
import java.util.Comparator;

/**
 * Model class for storing data model on Realm
 */
public class RealmFacebookUser extends RealmObject implements AbstractUserFacebook.UserFacebook,
        RealmFacebookUserRealmProxyInterface {

    /**
     * Primary key, so its value must be unique among stored users; setId and setFacebookId both
     * write this field.
     */
    @PrimaryKey
    private String facebookId;

    private String name;
    private String facebookCookie;
    private String urlPicture;
    private String preferences;
    private boolean isCurrent;
    /**
     * Read it through getFavoriteList so that an overriding realmGet$favoriteList is used instead
     * of this field.
     */
    public RealmList<RealmFavorite> favoriteList;
    private boolean favoriteInitialized;

    /**
     * When the instance is a RealmObjectProxy, it first injects its object context before any
     * field is touched.
     */
    public RealmFacebookUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Fields are set through the realmSet$ methods so a proxy subclass receives them; favorites
     * start marked as not initialized, and favoriteList is left unset until setFavoriteList runs.
     */
    public RealmFacebookUser(String id, String name, String facebookCookie, String urlPicture, boolean isCurrent, String preferences) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$name(name);
        realmSet$facebookCookie(facebookCookie);
        realmSet$facebookId(id);
        realmSet$urlPicture(urlPicture);
        realmSet$isCurrent(isCurrent);
        realmSet$preferences(preferences);
        realmSet$favoriteInitialized(false);
    }

    public RealmList<RealmFavorite> getFavoriteList() {
        return realmGet$favoriteList();
    }

    public void setFavoriteList(RealmList<RealmFavorite> favoriteList) {
        realmSet$favoriteList(favoriteList);
    }

    /**
     * Returns the same value as getFacebookId, since both read the primary-key field.
     */
    public String getUserId() {
        return realmGet$facebookId();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getFacebookCookie() {
        return realmGet$facebookCookie();
    }

    public String getFacebookId() {
        return realmGet$facebookId();
    }

    public String getUrlPicture() {
        return realmGet$urlPicture();
    }

    public String getPreferences() {
        return realmGet$preferences();
    }

    public boolean isCurrent() {
        return realmGet$isCurrent();
    }

    /**
     * Writes the primary-key field, exactly like setFacebookId.
     */
    public void setId(String id) {
        realmSet$facebookId(id);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setFacebookCookie(String facebookCookie) {
        realmSet$facebookCookie(facebookCookie);
    }

    public void setFacebookId(String facebookId) {
        realmSet$facebookId(facebookId);
    }

    public void setURLPicture(String urlPicture) {
        realmSet$urlPicture(urlPicture);
    }

    public void setCurrent(boolean current) {
        realmSet$isCurrent(current);
    }

    public void setPreferences(String preferences) {
        realmSet$preferences(preferences);
    }

    /**
     * Sorts in ascending order value: entries with orders 5, 2 and 2 end up as 2, 2, 5.
     * Integer.compareTo avoids the overflow a subtraction could hit, and because Collections.sort
     * is stable, equal orders keep their previous relative position.
     */
    public void orderFavorites() {
        Collections.sort(realmGet$favoriteList(), new Comparator<RealmFavorite>() {
            @Override
            public int compare(RealmFavorite favorite, RealmFavorite favorite2) {
                return Integer.valueOf(favorite.getOrder())
                        .compareTo(favorite2.getOrder());
            }
        });
    }

    /**
     * Flag for callers to record that the favorites list has been set up; the full constructor
     * starts it at false.
     */
    public void setFavoriteInitialized(boolean favoriteInitialized) {
        realmSet$favoriteInitialized(favoriteInitialized);
    }

    public boolean isFavoriteInitialized() {
        return realmGet$favoriteInitialized();
    }

    public String realmGet$facebookCookie() {
        return facebookCookie;
    }

    public String realmGet$facebookId() {
        return facebookId;
    }

    public boolean realmGet$favoriteInitialized() {
        return favoriteInitialized;
    }

    /**
     * Returns the raw RealmList type that the proxy interface declares; getFavoriteList exposes it
     * as a list of RealmFavorite.
     */
    public RealmList realmGet$favoriteList() {
        return favoriteList;
    }

    public boolean realmGet$isCurrent() {
        return isCurrent;
    }

    public String realmGet$name() {
        return name;
    }

    public String realmGet$preferences() {
        return preferences;
    }

    public String realmGet$urlPicture() {
        return urlPicture;
    }

    public void realmSet$facebookCookie(String facebookCookie) {
        this.facebookCookie = facebookCookie;
    }

    public void realmSet$facebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void realmSet$favoriteInitialized(boolean favoriteInitialized) {
        this.favoriteInitialized = favoriteInitialized;
    }

    public void realmSet$favoriteList(RealmList realmList) {
        favoriteList = realmList;
    }

    public void realmSet$isCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$preferences(String preferences) {
        this.preferences = preferences;
    }

    public void realmSet$urlPicture(String urlPicture) {
        this.urlPicture = urlPicture;
    }

}

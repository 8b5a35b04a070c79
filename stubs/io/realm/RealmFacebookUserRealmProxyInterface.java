// Stands in for the io.realm.RealmFacebookUserRealmProxyInterface that Realm's annotation processor
// generates for RealmFacebookUser: the accessors of its stored fields.
package io.realm;

import io.friendly.realm.model.user.RealmFavorite;

public interface RealmFacebookUserRealmProxyInterface {

    String realmGet$facebookId();

    void realmSet$facebookId(String value);

    String realmGet$name();

    void realmSet$name(String value);

    String realmGet$facebookCookie();

    void realmSet$facebookCookie(String value);

    String realmGet$urlPicture();

    void realmSet$urlPicture(String value);

    String realmGet$preferences();

    void realmSet$preferences(String value);

    boolean realmGet$isCurrent();

    void realmSet$isCurrent(boolean value);

    RealmList<RealmFavorite> realmGet$favoriteList();

    void realmSet$favoriteList(RealmList<RealmFavorite> value);

    boolean realmGet$favoriteInitialized();

    void realmSet$favoriteInitialized(boolean value);
}

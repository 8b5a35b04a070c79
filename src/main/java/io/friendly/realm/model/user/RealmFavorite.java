/*
 * Holds one favorite page of an account as a Realm object. Realm cannot store an enum, so the
 * favorite's Type is kept as its constant name in a String. It is written by setTitle(Type) and
 * turned back into a Type by getType. The display title is a separate field with its own String
 * setter and getter.
 */
package io.friendly.realm.model.user;

import io.friendly.model.user.AbstractFavorite;
import io.realm.RealmObject;

/**
 * A favorite stored on Realm, held in a RealmFacebookUser's favoriteList. The type is kept as its
 * name, Realm stores no enums.
 */
public class RealmFavorite extends RealmObject implements AbstractFavorite {

    private String url;
    private String topCookie;
    private String cookie;
    private String imageUrl;
    /**
     * The favorite's badge count.
     */
    private int badge;
    private String title;
    private int color;
    private int order;
    /**
     * The name of a Type constant, or null until setTitle(Type) is called.
     */
    private String type;

    /**
     * Realm needs a public no-argument constructor to build instances.
     */
    public RealmFavorite() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTopCookie() {
        return topCookie;
    }

    public void setTopCookie(String topCookie) {
        this.topCookie = topCookie;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    /**
     * AbstractFavorite's only setter of the type, read back by getType.
     */
    public void setTitle(Type title) {
        // title must not be null; name() on null throws NullPointerException.
        this.type = title.name();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Type getType() {
        // valueOf throws IllegalArgumentException when the stored name matches no constant, so
        // renaming a Type constant makes values stored under the old name unreadable here.
        return type == null ? null : Type.valueOf(type);
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Describes a favorite entry as a serializable set of properties: URL, two cookies, image URL,
 * badge, color, order, type and title. The title can be set from either a string or a Type value.
 */
package io.friendly.model.user;

import java.io.Serializable;

public interface AbstractFavorite extends Serializable {

    String getUrl();

    void setUrl(String url);

    String getTopCookie();

    void setTopCookie(String topCookie);

    String getCookie();

    void setCookie(String cookie);

    String getImageUrl();

    void setImageUrl(String imageUrl);

    int getBadge();

    void setBadge(int badge);

    void setTitle(Type title);

    void setTitle(String title);

    int getColor();

    void setColor(int color);

    int getOrder();

    void setOrder(int order);

    Type getType();

    String getTitle();

    enum Type {
        DEFAULT, NEW
    }

}

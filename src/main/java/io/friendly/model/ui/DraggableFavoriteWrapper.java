/*
 * Adapts a stored favorite to the list-item data interface, exposing its title, image URL and URL
 * along with a fixed id chosen by the caller. Every read first calls guard(), so a database-backed
 * favorite that has become invalid yields empty values instead of its fields.
 */
package io.friendly.model.ui;

import io.friendly.adapter.favorite.AbstractDataProvider;
import io.friendly.model.user.AbstractFavorite;
import io.friendly.model.user.Favorite;
import io.friendly.realm.model.user.RealmFavorite;

/**
 * Data wrapper for Favorite, holds all the values needed for each view
 */
public class DraggableFavoriteWrapper extends AbstractDataProvider.Data {
    private AbstractFavorite favorite;
    private long id;

    public DraggableFavoriteWrapper(AbstractFavorite favorite, long id) {
        this.favorite = favorite;
        this.id = id;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public String getTitle() {
        return guard() ? favorite.getTitle() : "";
    }

    @Override
    public String getImageUrl() {
        return guard() ? favorite.getImageUrl() : "";
    }

    @Override
    public String getUrl() {
        return guard() ? favorite.getUrl() : "";
    }


    public void setFavorite(RealmFavorite favorite) {
        this.favorite = favorite;
    }

    public AbstractFavorite getFavorite() {
        // An invalid backing object is replaced by a new Favorite built from two empty strings.
        return guard() ? favorite : new Favorite("", "");
    }

    /**
     * Only a RealmFavorite can fail this check; any other implementation always passes.
     */
    private boolean guard() {
        if (favorite instanceof RealmFavorite){
            return ((RealmFavorite) favorite).isValid();
        }
        return true;
    }
}

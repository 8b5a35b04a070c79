/*
 * Builds one page per favorite of the current Realm user. The favorites are sorted first and then
 * read in that order. With no current user or no list, the pager has no pages.
 */
package io.friendly.adapter.pager;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import io.friendly.realm.ThreadReaderRealm;
import io.friendly.realm.model.user.RealmFacebookUser;
import io.friendly.realm.model.user.RealmFavorite;
import io.realm.Realm;

/**
 * One page per favorite of the current user, in the favorites' order.
 */
public class FavoritePagerAdapterWebView extends PagerAdapterWebView {

    public FavoritePagerAdapterWebView(FragmentManager fm, Context context) {
        super(fm, context);
        RealmFacebookUser user = ThreadReaderRealm.getCurrentUser();
        if (user != null && user.getFavoriteList() != null) {
            Realm realm = Realm.getDefaultInstance();
            // orderFavorites changes managed Realm data, so it has to run inside a write
            // transaction.
            realm.beginTransaction();
            user.orderFavorites();
            realm.commitTransaction();
            for (RealmFavorite favorite : user.getFavoriteList()) {
                urls.add(favorite.getUrl());
            }
        }
    }
}

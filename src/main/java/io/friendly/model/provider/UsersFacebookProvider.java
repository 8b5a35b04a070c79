/*
 * Adapts the stored Facebook accounts to AbstractUserFacebook on the default Realm. Writes run in
 * their own transactions, committed in finally blocks. Reads query RealmFacebookUser directly. The
 * caller's name tags each log line.
 */
package io.friendly.model.provider;

import android.content.Context;
import android.util.Log;

import io.friendly.model.user.AbstractUserFacebook;
import io.friendly.realm.model.user.RealmFacebookUser;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook accounts kept by the chosen provider; Realm is the only one.
 */
public class UsersFacebookProvider implements AbstractUserFacebook {

    public enum Provider {
        REALM
    }

    private Provider mProvider;
    private String mCaller;
    /**
     * One Realm instance, opened in the constructor and used by every method. Realm instances are
     * bound to their thread, so a provider must be used on the thread that created it.
     */
    private Realm mRealm;

    /**
     * @param caller names the caller in the log
     */
    public UsersFacebookProvider(Provider provider, Context context, String caller) {
        mProvider = provider;
        mCaller = caller;
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * Deletes the stored user with the same Facebook id.
     */
    @Override
    public void removeUser(UserFacebook realmFacebookUser) {
        mRealm.beginTransaction();
        try {
            // Matches on the Facebook id alone. With no match nothing is deleted, and the empty
            // transaction is still committed.
            RealmFacebookUser stored = mRealm.where(RealmFacebookUser.class)
                    .equalTo("facebookId", realmFacebookUser.getFacebookId())
                    .findFirst();
            if (stored != null) {
                stored.deleteFromRealm();
                Log.d("UsersFacebookProvider", mCaller + ": user removed");
            }
        } finally {
            // Committing in finally ensures a failure inside does not leave this Realm in an open
            // transaction, which would make the next beginTransaction fail.
            mRealm.commitTransaction();
        }
    }

    @Override
    public List<UserFacebook> getAllUsers() {
        // The list is new, but its elements are still managed Realm objects bound to this
        // instance.
        return new ArrayList<UserFacebook>(getAllRealmUsers());
    }

    /**
     * Stores the user, replacing a stored one with the same Facebook id.
     */
    @Override
    public void addUser(UserFacebook realmFacebookUser) {
        mRealm.beginTransaction();
        try {
            // Precondition: the argument must be a RealmFacebookUser, or the cast throws
            // ClassCastException before anything is written.
            mRealm.copyToRealmOrUpdate((RealmFacebookUser) realmFacebookUser);
            Log.d("UsersFacebookProvider", mCaller + ": user added");
        } finally {
            mRealm.commitTransaction();
        }
    }

    @Override
    public int getUserCount() {
        return getAllRealmUsers().size();
    }

    public RealmResults<RealmFacebookUser> getAllRealmUsers() {
        return mRealm.where(RealmFacebookUser.class).findAll();
    }

    /**
     * Same value as getUserCount.
     */
    public int getAccountNumber() {
        return getUserCount();
    }
}

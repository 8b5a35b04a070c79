// Stands in for Realm's io.realm.RealmObject: the base of stored models; a stored object knows
// the in-process store (Realm) that holds it.
package io.realm;

public abstract class RealmObject {

    Realm realm;

    public void deleteFromRealm() {
        realm.remove(this);
        realm = null;
    }
}

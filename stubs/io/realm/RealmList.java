// Stands in for Realm's io.realm.RealmList: the list of linked objects a model holds; here a plain
// in-memory list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}

// Stands in for Realm's io.realm.Realm (its served builds need Android's native library and another
// API): a small in-process object store that keeps the stored objects themselves, one table per
// model class. Writes happen inside a transaction, one at a time; reads may come from any thread.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static final Realm DEFAULT_INSTANCE = new Realm();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    public static Realm getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public void beginTransaction() {
        writeLock.lock();
    }

    public void commitTransaction() {
        writeLock.unlock();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, snapshot(clazz));
    }

    /**
     * Stores the object, replacing the stored one with the same primary key.
     */
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        List<RealmObject> table = table(object.getClass());
        Object key = primaryKey(object);
        for (int i = 0; i < table.size(); i++) {
            if (Objects.equals(key, primaryKey(table.get(i)))) {
                table.remove(i).realm = null;
                break;
            }
        }
        table.add(object);
        object.realm = this;
        return object;
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        table(object.getClass()).remove(object);
    }

    @SuppressWarnings("unchecked")
    private synchronized <E> List<E> snapshot(Class<E> clazz) {
        return new ArrayList<>((List<E>) table(clazz));
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Object primaryKey(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return RealmQuery.read(field, object);
            }
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
    }
}

/*
 * Routes each Realm operation for the three model classes RealmSession, RealmFavorite and
 * RealmFacebookUser to the matching static method of RealmSessionRealmProxy,
 * RealmFavoriteRealmProxy or RealmFacebookUserRealmProxy. Every method first settles one concrete
 * model class and then runs the same three-way equality chain, so a class outside the set ends in
 * the exception from getMissingProxyClassException. Methods given a Class argument take it as is.
 * Methods given an object work the class out from the instance, which may be a proxy subclass or a
 * plain model object. The only shared state is the immutable MODEL_CLASSES set and, in
 * newInstance, the per-call object context taken from BaseRealm.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RealmProxyMediator that aggregates all the modules added to the default configuration.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * The registered model classes, built once when the class loads; the set holds exactly the
     * three classes that the routing chains below test for.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(io.friendly.realm.model.user.RealmSession.class);
        modelClasses.add(io.friendly.realm.model.user.RealmFavorite.class);
        modelClasses.add(io.friendly.realm.model.user.RealmFacebookUser.class);
        // Wrapping in an unmodifiable view means callers of getModelClasses can read the registry
        // but cannot add or remove a class, which would put it out of step with the hard-coded
        // chains.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on each call, with one entry per model class, each taken from that class's
     * proxy; keys match MODEL_CLASSES one to one.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>();
        infoMap.put(io.friendly.realm.model.user.RealmSession.class, RealmSessionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.friendly.realm.model.user.RealmFavorite.class, RealmFavoriteRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.friendly.realm.model.user.RealmFacebookUser.class, RealmFacebookUserRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Routes table validation by exact class equality, so a subclass of a model class is not
     * matched and falls through to the thrown missing-proxy exception; allowExtraColumns is passed
     * through unchanged.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
            return RealmSessionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
            return RealmFavoriteRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
            return RealmFacebookUserRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Same routing as validateTable, returning the field-name list that the matching proxy
     * supplies.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
            return RealmSessionRealmProxy.getFieldNames();
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
            return RealmFavoriteRealmProxy.getFieldNames();
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
            return RealmFacebookUserRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Same routing, returning the table name that the matching proxy supplies for the model class.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
            return RealmSessionRealmProxy.getTableName();
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
            return RealmFavoriteRealmProxy.getTableName();
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
            return RealmFacebookUserRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy instance bound to a row, passing the realm, row, column info, default-value
     * flag and excluded fields through the object context instead of through the proxy
     * constructor, which takes no arguments.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                                                Object baseRealm,
                                                Row row,
                                                ColumnInfo columnInfo,
                                                boolean acceptDefaultValue,
                                                List<String> excludeFields) {
        // The context object is fetched from BaseRealm.objectContext for the current call and
        // filled before any proxy is constructed.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Must run before the constructor in the branches below, so the row and column info
            // are already in place when the new proxy is created; baseRealm arrives as Object and
            // is cast to BaseRealm here.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
                // clazz.cast succeeds because the proxy is an instance of the requested model
                // class, e.g. new RealmSessionRealmProxy() cast to RealmSession.
                return clazz.cast(new RealmSessionRealmProxy());
            } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
                return clazz.cast(new RealmFavoriteRealmProxy());
            } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
                return clazz.cast(new RealmFacebookUserRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally means the context never keeps this call's row, even when
            // checkClass or the missing-proxy branch throws.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies or updates an object in the realm. With update true the proxy may update an existing
     * object, otherwise it copies; the cache map is passed to the proxy so the same object can be
     * looked up again within the operation.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm,
                                                 E obj,
                                                 boolean update,
                                                 Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // The class test uses the resolved model class, so a RealmSessionRealmProxy instance
        // resolves through getSuperclass to RealmSession and takes this branch, just as a plain
        // RealmSession does.
        if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
            return clazz.cast(RealmSessionRealmProxy.copyOrUpdate(realm, (io.friendly.realm.model.user.RealmSession) obj, update, cache));
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
            return clazz.cast(RealmFavoriteRealmProxy.copyOrUpdate(realm, (io.friendly.realm.model.user.RealmFavorite) obj, update, cache));
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
            return clazz.cast(RealmFacebookUserRealmProxy.copyOrUpdate(realm, (io.friendly.realm.model.user.RealmFacebookUser) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object, resolving its model class the same way as copyOrUpdate; the caller owns
     * the cache map, which maps objects to Long values.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
            RealmSessionRealmProxy.insert(realm, (io.friendly.realm.model.user.RealmSession) object, cache);
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
            RealmFavoriteRealmProxy.insert(realm, (io.friendly.realm.model.user.RealmFavorite) object, cache);
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
            RealmFacebookUserRealmProxy.insert(realm, (io.friendly.realm.model.user.RealmFacebookUser) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Bulk insert that routes the whole collection by the class of its first element. An empty
     * collection matches no branch and inserts nothing.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache, sized to the collection, is shared by the first-element call and the
        // remaining-items call, so both see the same object-to-Long mappings.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // The first element is inserted on its own here, which moves the iterator forward by
            // one.
            if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
                RealmSessionRealmProxy.insert(realm, (io.friendly.realm.model.user.RealmSession) object, cache);
            } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
                RealmFavoriteRealmProxy.insert(realm, (io.friendly.realm.model.user.RealmFavorite) object, cache);
            } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
                RealmFacebookUserRealmProxy.insert(realm, (io.friendly.realm.model.user.RealmFacebookUser) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The same iterator, now past the first element, goes to the proxy, so the first
            // object is not inserted twice; with a one-element collection this block is skipped.
            if (iterator.hasNext()) {
                // insert remaining items
                if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
                    RealmSessionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
                    RealmFavoriteRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
                    RealmFacebookUserRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Insert-or-update counterpart of the single-object insert; the class is resolved and routed
     * the same way, with the caller's cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ? (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
            RealmSessionRealmProxy.insertOrUpdate(realm, (io.friendly.realm.model.user.RealmSession) obj, cache);
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
            RealmFavoriteRealmProxy.insertOrUpdate(realm, (io.friendly.realm.model.user.RealmFavorite) obj, cache);
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
            RealmFacebookUserRealmProxy.insertOrUpdate(realm, (io.friendly.realm.model.user.RealmFacebookUser) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Insert-or-update counterpart of the bulk insert. It routes by the first element and inserts
     * that element alone, then hands the advanced iterator and the shared cache to the same proxy;
     * an empty collection does nothing.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
                RealmSessionRealmProxy.insertOrUpdate(realm, (io.friendly.realm.model.user.RealmSession) object, cache);
            } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
                RealmFavoriteRealmProxy.insertOrUpdate(realm, (io.friendly.realm.model.user.RealmFavorite) object, cache);
            } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
                RealmFacebookUserRealmProxy.insertOrUpdate(realm, (io.friendly.realm.model.user.RealmFacebookUser) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Reached only when at least two elements exist. The class chosen for the first
            // element decides which proxy receives the rest.
            if (iterator.hasNext()) {
                // insert remaining items
                if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
                    RealmSessionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
                    RealmFavoriteRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
                    RealmFacebookUserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object from a JSONObject, with update passed through. JSONException
     * from the proxy passes on to the caller, and the result is cast to the requested class.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
            return clazz.cast(RealmSessionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
            return clazz.cast(RealmFavoriteRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
            return clazz.cast(RealmFacebookUserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an object by reading from an android.util.JsonReader; an IOException from the proxy
     * passes on to the caller.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
            return clazz.cast(RealmSessionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
            return clazz.cast(RealmFavoriteRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
            return clazz.cast(RealmFacebookUserRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes a detached copy bounded by maxDepth. The class always comes from getSuperclass, so
     * realmObject is expected to be a proxy instance; a plain model object would resolve to its
     * parent class and reach the missing-proxy exception.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(io.friendly.realm.model.user.RealmSession.class)) {
            // The 0 is the starting depth handed to the proxy, measured against maxDepth, together
            // with the cache of objects already copied.
            return clazz.cast(RealmSessionRealmProxy.createDetachedCopy((io.friendly.realm.model.user.RealmSession) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFavorite.class)) {
            return clazz.cast(RealmFavoriteRealmProxy.createDetachedCopy((io.friendly.realm.model.user.RealmFavorite) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.friendly.realm.model.user.RealmFacebookUser.class)) {
            return clazz.cast(RealmFacebookUserRealmProxy.createDetachedCopy((io.friendly.realm.model.user.RealmFacebookUser) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true without any condition or state.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}

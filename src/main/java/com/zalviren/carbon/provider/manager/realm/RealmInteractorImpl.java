/*
 * Stores and removes Realm model objects, wrapping Realm calls in RxJava Single and Completable
 * sources. The constructor installs the default configuration, and every helper afterwards opens
 * its own instance with Realm.getDefaultInstance, so that configuration is the state all methods
 * share. Writes go either through executeTransactionAsync (the copyToRealmOrUpdateAsync family
 * behind the load and save methods) or through executeRealmTransactionSync, which joins a
 * transaction already open on the thread. Reads that outlive their instance hand back detached
 * copies made with copyFromRealm. deleteCascade walks model fields by reflection and deletes
 * nested objects before their parent.
 */
package com.zalviren.carbon.provider.manager.realm;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.model.realm.RealmFeaturedEvents;
import com.zalviren.carbon.model.realm.RealmMyEvents;
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper;
import com.zalviren.carbon.provider.helper.RealmMigrations;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.manager.error.ReOpenAppManager;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmObjectChangeListener;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Instance methods implement RealmInteractor; the static helpers can be called without an instance
 * but open whatever default configuration the constructor installed.
 */
public class RealmInteractorImpl implements RealmInteractor {

    /**
     * Tag passed to every Logger, Log and BreadcrumbHelper call in this class.
     */
    protected static String TAG = RealmInteractorImpl.class.getSimpleName();

    /**
     * Realm.init must come before the configuration is set and before any instance is opened. If
     * opening fails, the default configuration is replaced by one that deletes the file when a
     * migration is needed, so later getDefaultInstance calls get a fresh database instead of the
     * same failure.
     */
    @Inject
    public RealmInteractorImpl(Context context) {

        boolean isSuccessful = true;

        Realm.init(context);

        Realm.setDefaultConfiguration(getDefaultRealmConfiguration().build());

        // Opening an instance applies the schema version and RealmMigrations now;
        // try-with-resources closes it at once because only the check is wanted.
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            // Call 'Realm.getDefaultInstance()' to trigger migration if needed
            Logger.a(TAG, "No deletion needed in migration of realm: " + realmInstance);
        } catch (Exception e) {
            BreadcrumbHelper.c(TAG, "RealmInteractorImpl constructor", e);
            isSuccessful = false;

            // A migration-needed failure skips the steps below and relies only on the deleting
            // configuration set in finally.
            if (!(e instanceof RealmMigrationNeededException)) {
                boolean isCleaned = ReOpenAppManager.a(context);
                Logger.a(TAG, "RealmInteractorImpl constructor reOpen isCleaned: " + isCleaned);
                try {
                    CarbonApp.getInstance().initBugsnag(context);
                } catch (Exception e1) {
                    Logger.e(TAG, "RealmInteractorImpl: constructor initBugsnag", e1);
                }
            }

        } finally {
            Logger.a(TAG, "RealmInteractorImpl constructor isSuccessful: " + isSuccessful);

            // Runs on both paths; only a failed open switches to deleteRealmIfMigrationNeeded,
            // which discards stored data when the schema does not match.
            if (!isSuccessful) {
                Realm.setDefaultConfiguration(getDefaultRealmConfiguration().deleteRealmIfMigrationNeeded().build());
            }
        }
    }

    /**
     * Each load and save method stores its argument through copyToRealmOrUpdateAsync and drops the
     * emitted value with ignoreElement, so subscribers see only completion or the error, including
     * the immediate error for a null argument.
     */
    @Override
    public Completable loadFeaturedEvents(RealmFeaturedEvents realmFeaturedEvents) {
        return copyToRealmOrUpdateAsync(realmFeaturedEvents).ignoreElement();
    }

    @Override
    public Completable loadMyEvents(RealmMyEvents realmMyEvents) {
        return copyToRealmOrUpdateAsync(realmMyEvents).ignoreElement();
    }

    @Override
    public Completable loadAllEventList(RealmList<Event> realmList) {
        return copyToRealmOrUpdateAsync(realmList).ignoreElement();
    }

    @Override
    public Completable loadAccount(Account account) {
        return copyToRealmOrUpdateAsync(account).ignoreElement();
    }

    /**
     * The save methods log their argument before handing it to the same asynchronous write.
     */
    @Override
    public Completable saveSessionAsync(SessionManager sessionManager) {
        Logger.a(TAG, "saveSessionAsync() called with: sessionManager = [" + sessionManager + "]");
        return copyToRealmOrUpdateAsync(sessionManager).ignoreElement();
    }

    @Override
    public Completable saveUserAsync(User user) {
        Logger.a(TAG, "saveUserAsync() called with: user = [" + user + "]");
        return copyToRealmOrUpdateAsync(user).ignoreElement();
    }

    @Override
    public Completable saveProfileAsync(Profile profile) {
        Logger.a(TAG, "saveProfileAsync() called with: profile = [" + profile + "]");
        return copyToRealmOrUpdateAsync(profile).ignoreElement();
    }

    /**
     * Nothing runs until subscription. The outer instance only schedules the asynchronous
     * transaction; completion and failure come from that transaction's success and error
     * callbacks.
     */
    @Override
    public Completable deleteAccount(final long accountId) {
        return Completable.create(e -> {
            try (Realm realmInstance = Realm.getDefaultInstance()) {
                realmInstance.executeTransactionAsync(realm -> {
                            // findAll collects every Account row whose id equals accountId; when
                            // ListUtils.n accepts the results, each row is deleted with its nested
                            // objects.
                            RealmResults<Account> accountRealmResults = getRealmResultsById(realm, Account.class, accountId);
                            if (ListUtils.n(accountRealmResults)) {
                                // Passes the transaction's realm, so deleteCascade deletes inside
                                // this transaction instead of starting another.
                                deleteCascade(realm, accountRealmResults);
                            }
                        }, e::onComplete,
                        e::onError);
            }
        });
    }

    /**
     * Clears every class in the default file when subscribed, on the subscribing thread, joining a
     * transaction already open there.
     */
    @Override
    public Completable deleteAll() {
        return continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm realm) {
                realm.deleteAll();
            }
        });
    }

    /**
     * Returned unbuilt so the constructor can add deleteRealmIfMigrationNeeded before build. The
     * UI-thread flags let the synchronous helpers below query and write on the main thread, which
     * Realm otherwise refuses.
     */
    protected final RealmConfiguration.Builder getDefaultRealmConfiguration() {
        return new RealmConfiguration.Builder()
                .name(initRealmDatabaseName())
                .schemaVersion(CarbonAppInfoHelper.getRealmSchemaVersion())
                .allowQueriesOnUiThread(true)
                .allowWritesOnUiThread(true)
                .migration(new RealmMigrations());
    }

    /**
     * Protected so a subclass can supply another file name; every configuration built here uses
     * it.
     */
    protected String initRealmDatabaseName() {
        return "socioCarbon.realm";
    }

    /**
     * Emits live results bound to the given instance, so the caller must keep it open and read
     * them on its thread. The query runs at subscription, and an empty result is only logged,
     * never turned into an error.
     */
    public static <T extends RealmModel> Single<RealmResults<T>> fetchRealmResults(Realm instance, Class<T> inputClass) {
        return Single.create(e -> {
            RealmResults<T> realmModels = getLastResult(instance, inputClass);
            if (ListUtils.l(realmModels)) {
                Logger.a(TAG, "fetchRealmResults: " + inputClass + " result is empty in database");
            }
            e.onSuccess(realmModels);
        });
    }

    /**
     * Unsorted findAll, so "last" elsewhere means the final row in storage order, not the newest
     * by any field.
     */
    public static <T extends RealmModel> RealmResults<T> getLastResult(Realm instance, Class<T> inputClass) {
        return instance.where(inputClass).findAll();
    }

    /**
     * Returns the managed final row, or null when ListUtils.n rejects the results.
     */
    @Nullable
    public static <T extends RealmModel> T getLastObject(Realm instance, Class<T> inputClass) {
        RealmResults<T> result = getLastResult(instance, inputClass);
        if (ListUtils.n(result)) {
            return result.last();
        }
        return null;
    }

    /**
     * Returns a detached copy, or null when no row has this id, because copyObjectProperties gives
     * null for a missing object.
     */
    @Nullable
    public static <T extends RealmModel> T getAndCopyFromRealmById(Realm instance, Class<T> inputClass, long id) {
        T realmModel = getRealmObjectById(instance, inputClass, id);
        return copyObjectProperties(instance, realmModel);
    }

    @Nullable
    public static <T extends RealmModel> T getRealmObjectById(Realm instance, Class<T> inputClass, long id) {
        // The class must have a field named "id" that accepts a long; Realm throws otherwise.
        return instance.where(inputClass).equalTo("id", id).findFirst();
    }

    @Nullable
    public static <T extends RealmModel> T getAndCopyFromRealmById(Realm instance, Class<T> inputClass, String id) {
        return copyObjectProperties(instance, getRealmObjectById(instance, inputClass, id));
    }

    /**
     * Same lookup for classes whose "id" field is a String.
     */
    @Nullable
    public static <T extends RealmModel> T getRealmObjectById(Realm instance, Class<T> inputClass, String id) {
        return instance.where(inputClass).equalTo("id", id).findFirst();
    }

    public static <T extends RealmModel> ArrayList<T> getAndCopyListFromRealmByIds(Realm instance, Class<T> inputClass, List<Long> indexList) {
        return copyArrayListProperties(instance, getRealmResultsByIds(instance, inputClass, indexList));
    }

    /**
     * Builds an IN query from indexList; a null list throws from toArray before any query runs.
     */
    public static <T extends RealmModel> RealmResults<T> getRealmResultsByIds(Realm instance, Class<T> inputClass, List<Long> indexList) {
        return instance.where(inputClass).in("id", indexList.toArray(new Long[0])).findAll();
    }

    /**
     * findAll rather than findFirst, so the result can feed the list form of deleteCascade.
     */
    public static <T extends RealmModel> RealmResults<T> getRealmResultsById(Realm instance, Class<T> inputClass, long id) {
        return instance.where(inputClass).equalTo("id", id).findAll();
    }

    /**
     * Null and already closed instances are tolerated. Listeners are removed before close, and any
     * exception, such as closing from another thread, is logged rather than thrown. The class lock
     * is shared with the listener helpers and executeRealmTransactionSync.
     */
    public static synchronized void closeRealmInstance(Realm instance) {
        Logger.a(TAG, "closeRealmInstance() called with: instance = [" + instance + "]");
        try {
            if (instance != null && !instance.isClosed()) {
                instance.removeAllChangeListeners();
                if (!instance.isClosed()) {
                    instance.close();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "closeRealmInstance: ", e);
        }
    }

    /**
     * Earlier listeners are removed first, so the object ends up with only this one; invalid or
     * unmanaged objects are left untouched, and failures are logged.
     */
    public static synchronized <T extends RealmModel> void addChangeListener(T realmModel, RealmObjectChangeListener<T> realmObjectChangeListener) {
        Logger.a(TAG, "addChangeListener() called with: realmModel = [" + realmModel + "], realmObjectChangeListener = [" + realmObjectChangeListener + "]");
        try {
            if (RealmObject.isValid(realmModel)) {
                removeAllChangeListeners(realmModel);
                RealmObject.addChangeListener(realmModel, realmObjectChangeListener);
            }
        } catch (Exception e) {
            Logger.e(TAG, "addChangeListener: ", e);
        }
    }

    /**
     * Runs only when ListUtils.o accepts the array; a failure on one result is logged and the loop
     * continues with the rest.
     */
    @SafeVarargs
    public static synchronized <T extends RealmModel> void removeAllChangeListeners(RealmResults<T>... realmModelList) {
        Logger.a(TAG, "removeAllChangeListeners() called with: realmModelList = [" + Arrays.toString(realmModelList) + "]");
        if (ListUtils.o(realmModelList)) {
            for (RealmResults<T> realmModel : realmModelList) {
                try {
                    if (realmModel != null && realmModel.isValid()) {
                        realmModel.removeAllChangeListeners();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "removeAllChangeListeners: ", e);
                }
            }
        }
    }

    /**
     * Null or invalid results are skipped, and failures are logged, not thrown.
     */
    public static synchronized <T extends RealmModel> void removeAllChangeListeners(RealmResults<T> realmModelList) {
        Logger.a(TAG, "removeAllChangeListeners() called with: realmModelList = [" + realmModelList + "]");
        try {
            if (realmModelList != null && realmModelList.isValid()) {
                realmModelList.removeAllChangeListeners();
            }
        } catch (Exception e) {
            Logger.e(TAG, "removeAllChangeListeners: ", e);
        }
    }

    public static synchronized <T extends RealmModel> void removeAllChangeListeners(T realmModel) {
        Logger.a(TAG, "removeAllChangeListeners() called with: realmModel = [" + realmModel + "]");
        try {
            if (RealmObject.isValid(realmModel)) {
                RealmObject.removeAllChangeListeners(realmModel);
            }
        } catch (Exception e) {
            Logger.e(TAG, "removeAllChangeListeners: ", e);
        }
    }

    /**
     * Each element goes to the single-object overload, so invalid elements are skipped one by one.
     */
    public static synchronized <T extends RealmModel> void removeAllChangeListeners(List<T> realmModelList) {
        Logger.a(TAG, "removeAllChangeListeners() called with: realmModelList = [" + realmModelList + "]");
        if (ListUtils.n(realmModelList)) {
            for (int i = 0; i < realmModelList.size(); i++) {
                removeAllChangeListeners(realmModelList.get(i));
            }
        }
    }

    /**
     * Opens and closes its own default instance just for the lookup.
     */
    public static <T extends RealmModel> void deleteFromRealmById(Class<T> inputClass, long id) {

        Logger.a(TAG, "deleteFromRealmById() called with: inputClass = [" + inputClass + "], id = [" + id + "]");

        try (Realm realm = Realm.getDefaultInstance()) {
            deleteFromRealmById(realm, inputClass, id);
        }
    }

    /**
     * The given realm is used only for the query; the found row goes to deleteCascade(T), which
     * opens the default instance and starts a transaction unless one is open. A missing row gives
     * null, which deletes nothing.
     */
    public static <T extends RealmModel> void deleteFromRealmById(Realm realm, Class<T> inputClass, long id) {

        Logger.a(TAG, "deleteFromRealmById() called with: inputClass = [" + inputClass + "], id = [" + id + "]");

        deleteCascade(realm.where(inputClass).equalTo("id", id).findFirst());
    }

    /**
     * Delete each object of the list and all other nested objects
     */
    public static <T extends RealmModel> void deleteCascade(@Nullable List<T> modelsToDelete) {
        // The instance is closed in finally. If a transaction is already open on this thread,
        // deletion joins it; otherwise executeTransaction commits it.
        Realm realm = Realm.getDefaultInstance();
        try {
            if (realm.isInTransaction()) {
                deleteCascade(realm, modelsToDelete);
            } else {
                realm.executeTransaction(tempRealm -> deleteCascade(tempRealm, modelsToDelete));
            }
        } finally {
            realm.close();
        }
    }

    /**
     * The realm must already be in a transaction. Nothing happens when ListUtils.n rejects the
     * list; otherwise each element is cascaded in turn.
     */
    public static <T extends RealmModel> void deleteCascade(Realm realm, @Nullable List<T> modelsToDelete) {
        if (ListUtils.n(modelsToDelete)) {
            for (T modelToDelete : modelsToDelete) {
                deleteCascade(realm, modelToDelete);
            }
        }
    }

    /**
     * Query results whose model class the caller holds only as a wildcard (RealmResults&lt;?&gt;),
     * deleted like a typed list.
     */
    @SuppressWarnings("unchecked")
    public static void deleteCascade(Realm realm, Collection<?> modelsToDelete) {
        // The cast is unchecked, so every element is assumed to be a RealmModel.
        deleteCascade(realm, new ArrayList<>((Collection<RealmModel>) modelsToDelete));
    }

    /**
     * Delete an object and all other nested objects
     *
     * @param modelToDelete the object related to the table
     */
    public static <T extends RealmModel> void deleteCascade(@Nullable T modelToDelete) {
        Realm realm = Realm.getDefaultInstance();
        try {
            if (realm.isInTransaction()) {
                deleteCascade(realm, modelToDelete);
            } else {
                realm.executeTransaction(tempRealm -> deleteCascade(tempRealm, modelToDelete));
            }
        } finally {
            realm.close();
        }
    }

    /**
     * Delete an object and all other nested objects
     *
     * @param modelToDelete the object related to the table
     */
    public static <T extends RealmModel> void deleteCascade(Realm realm, @Nullable T modelToDelete) {

        // A null model deletes nothing.
        if (modelToDelete == null) {
            return;
        }

        // Decides the final step: managed objects are deleted directly, unmanaged ones are looked
        // up by primary key.
        boolean isObjectInDB = RealmObject.isManaged(modelToDelete);

        // Reflection reads a detached copy because a managed object is a generated proxy whose
        // declared fields do not hold its data. Nested objects read from the copy are unmanaged,
        // so their recursion takes the primary-key path.
        T model = modelToDelete;
        if (isObjectInDB && RealmObject.isValid(modelToDelete)) {
            model = copyObjectProperties(realm, modelToDelete);
        }

        // A failed copy yields null, and nothing is deleted.
        if (model == null) {
            return;
        }

        // Only fields declared on the model's own class are visited, not those of superclasses.
        Field[] fields = model.getClass().getDeclaredFields();

        // for cases we have to the delete objects that are not in DB
        Field idField = null;

        // When several fields carry @PrimaryKey, the last one found is used; every field is still
        // visited for nested deletion.
        for (Field field : fields) {
            try {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    idField = field;
                }

                Class<?> type = field.getType();
                // Primitives and fields marked SkipDelete or Ignore are never followed; String and
                // Date fields pass this check but match neither branch below.
                if (!type.isPrimitive()
                        && !field.isAnnotationPresent(SkipDelete.class)
                        && !field.isAnnotationPresent(Ignore.class)) {

                    // Nested objects are deleted before the parent. A failure is logged and the
                    // loop moves on to the next field.
                    if (RealmModel.class.isAssignableFrom(type)) {
                        try {
                            field.setAccessible(true);
                            Object object = field.get(model);
                            if (object instanceof RealmModel) {
                                deleteCascade(realm, (RealmModel) object);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "delete: RealmObject " + type.getSimpleName(), e);
                        }
                    } else if (RealmList.class.isAssignableFrom(type)) {
                        try {
                            field.setAccessible(true);
                            RealmList<?> realmObjectList = ((RealmList<?>) field.get(model));
                            if (realmObjectList != null) {
                                for (Object o : realmObjectList) {
                                    if (o instanceof RealmModel) {
                                        deleteCascade(realm, (RealmModel) o);
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "delete: RealmList " + type.getSimpleName(), e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "delete: Exception declared fields loop ", e);
            }
        }

        try {
            // Runs after all children are handled. The original managed object is deleted, not the
            // detached copy.
            if (isObjectInDB) {
                // Do not call 'RealmObject.deleteFromRealm()' if object is not in DB
                RealmObject.deleteFromRealm(modelToDelete);
            } else if (idField != null) {
                // to delete object that are not in DB
                idField.setAccessible(true);

                Class<?> type = idField.getType();
                RealmModel result = null;
                String idName = idField.getName();
                // The id is read from the unmanaged object; a null id deletes nothing.
                Object id = idField.get(modelToDelete);

                if (id == null) {
                    return;
                }

                // Picks the equalTo overload that matches the declared id type. For a Long field
                // holding 42, the branch that casts to long runs and finds the row whose id is 42.
                // An id of any unlisted type leaves result null.
                if (Date.class.isAssignableFrom(type)) {
                    result = realm.where(modelToDelete.getClass()).equalTo(idName, (Date) id).findFirst();
                } else if (String.class.isAssignableFrom(type)) {
                    result = realm.where(modelToDelete.getClass()).equalTo(idName, (String) id).findFirst();
                } else if (double.class.isAssignableFrom(type)
                        || Double.class.isAssignableFrom(type)) {
                    result = realm.where(modelToDelete.getClass()).equalTo(idName, (double) id).findFirst();
                } else if (float.class.isAssignableFrom(type)
                        || Float.class.isAssignableFrom(type)) {
                    result = realm.where(modelToDelete.getClass()).equalTo(idName, (float) id).findFirst();
                } else if (long.class.isAssignableFrom(type)
                        || Long.class.isAssignableFrom(type)) {
                    result = realm.where(modelToDelete.getClass()).equalTo(idName, (long) id).findFirst();
                } else if (int.class.isAssignableFrom(type)
                        || Integer.class.isAssignableFrom(type)) {
                    result = realm.where(modelToDelete.getClass()).equalTo(idName, (int) id).findFirst();
                } else if (short.class.isAssignableFrom(type)
                        || Short.class.isAssignableFrom(type)) {
                    result = realm.where(modelToDelete.getClass()).equalTo(idName, (short) id).findFirst();
                } else if (boolean.class.isAssignableFrom(type)
                        || Boolean.class.isAssignableFrom(type)) {
                    result = realm.where(modelToDelete.getClass()).equalTo(idName, (boolean) id).findFirst();
                } else if (byte.class.isAssignableFrom(type)
                        || Byte.class.isAssignableFrom(type)) {
                    result = realm.where(modelToDelete.getClass()).equalTo(idName, (byte) id).findFirst();
                } else if (byte[].class.isAssignableFrom(type)) {
                    result = realm.where(modelToDelete.getClass()).equalTo(idName, (byte[]) id).findFirst();
                }

                // When no stored row has this id, nothing is deleted.
                if (result != null) {
                    RealmObject.deleteFromRealm(result);
                }
            }
        } catch (Exception e) {
            // Failures here are logged and not rethrown, so callers see normal completion.
            Log.e(TAG, "delete: Exception end of operation isManaged: " + isObjectInDB, e);
        }
    }

    /**
     * Opens the default instance at subscription; the listener's Single must emit on that same
     * thread because the instance is confined to it. Results are copied before the instance
     * closes, since live results are unusable afterwards, and the instance is also closed on
     * error.
     */
    public static <T extends RealmModel> Single<ArrayList<T>> getCopyOfRealmNeededList(OnAsyncGetter<Single<RealmResults<T>>, Realm> findRealmResultsListener) {

        return Single.fromCallable(Realm::getDefaultInstance)
                .flatMap(realmInstance -> findRealmResultsListener.onGet(realmInstance)
                        .flatMap(realmResults -> {

                            ArrayList<T> realmModels = copyArrayListProperties(realmInstance, realmResults);

                            return Single.just(realmModels);
                        })
                        .flatMap(copyRealmModels -> {

                            // Close only after the detached copy exists.
                            closeRealmInstance(realmInstance);
                            return Single.just(copyRealmModels);
                        })
                        .doOnError(throwable -> closeRealmInstance(realmInstance)));
    }

    /**
     * An invalid result gives a null copy; requireNonNull then throws, doOnError closes the
     * instance, and the error reaches the subscriber.
     */
    public static <T extends RealmModel> Single<T> getCopyOfRealmNeededObject(OnAsyncGetter<Single<T>, Realm> findRealmResultsListener) {

        return Single.fromCallable(Realm::getDefaultInstance)
                .flatMap(realmInstance -> findRealmResultsListener.onGet(realmInstance)
                        .flatMap(result -> {
                            T copyResult = copyObjectProperties(realmInstance, result);
                            Objects.requireNonNull(copyResult);
                            return Single.just(copyResult);
                        })
                        .flatMap(copyModel -> {
                            closeRealmInstance(realmInstance);
                            return Single.just(copyModel);
                        })
                        .doOnError(throwable -> closeRealmInstance(realmInstance)));
    }

    /**
     * A null model returns an error at once without opening an instance. Otherwise the write is
     * scheduled when subscribed, and success emits the input object itself, not the managed copy.
     */
    public static <T extends RealmModel> Single<T> copyToRealmOrUpdateAsync(@Nullable T model) {

        if (model == null) {
            NullPointerException nullPointerException = new NullPointerException("inputObject is null");
            Logger.e(TAG, "copyToRealmOrUpdateAsync: ", nullPointerException);
            return Single.error(nullPointerException);
        }

        return Single.create(emitter -> {

            try (Realm realmInstance = Realm.getDefaultInstance()) {
                realmInstance.executeTransactionAsync(
                        realm -> {
                            // isValid is true for unmanaged objects, so new objects pass; a
                            // deleted managed object does not.
                            if (RealmObject.isValid(model)) {
                                try {
                                    // The model's class needs a primary key for
                                    // copyToRealmOrUpdate.
                                    realm.copyToRealmOrUpdate(model);
                                } catch (Exception e) {
                                    Logger.e(TAG, "copyToRealmOrUpdateAsync: ", e);
                                    emitter.onError(e);
                                }
                            } else {
                                emitter.onError(new RuntimeException("copyToRealmOrUpdateAsync: input object: " + model + " is not valid"));
                            }
                        },
                        () -> emitter.onSuccess(model),
                        emitter::onError);
            } catch (Exception e) {
                Logger.e(TAG, "copyToRealmOrUpdateAsync: ", e);
                emitter.onError(e);
            }
        });
    }

    /**
     * When ListUtils.l matches the input, the built exception is only logged and the Single
     * succeeds with a new empty list.
     */
    public static <T extends RealmModel> Single<List<T>> copyToRealmOrUpdateAsync(@Nullable List<T> inputObjects) {

        if (ListUtils.l(inputObjects)) {
            NullPointerException nullPointerException = new NullPointerException("inputObjects are empty");
            Logger.e(TAG, "copyToRealmOrUpdateAsync: ", nullPointerException);
            return Single.just(new ArrayList<>());
        }

        return Single.create(emitter -> {
            try (Realm realmInstance = Realm.getDefaultInstance()) {
                realmInstance.executeTransactionAsync(
                        realm -> {
                            // Every element is checked before anything is written; the first
                            // invalid one reports an error and leaves the transaction body without
                            // writing.
                            for (T indexObject : inputObjects) {
                                if (!RealmObject.isValid(indexObject)) {
                                    emitter.onError(new RuntimeException("copyToRealmOrUpdateAsync: indexObject: " + indexObject + ", therefore inputObjects: " + inputObjects + "are not valid"));
                                    return;
                                }
                            }

                            try {
                                realm.copyToRealmOrUpdate(inputObjects);
                            } catch (Exception e) {
                                Logger.e(TAG, "copyToRealmOrUpdateAsync: ", e);
                                emitter.onError(e);
                            }
                        },
                        () -> emitter.onSuccess(inputObjects),
                        emitter::onError);
            } catch (Exception e) {
                Logger.e(TAG, "copyToRealmOrUpdateAsync: ", e);
                emitter.onError(e);
            }
        });
    }

    /**
     * The realm must be in a transaction. Returns the managed copy, or logs and returns null for a
     * null or invalid object.
     */
    @Nullable
    public static <T extends RealmModel> T copyToRealmOrUpdateSync(Realm realm, @Nullable T inputObject) {
        if (RealmObject.isValid(inputObject)) {
            return realm.copyToRealmOrUpdate(inputObject);
        }

        NullPointerException nullPointerException = new NullPointerException("inputObject is null");
        Logger.e(TAG, "copyToRealmOrUpdateSync: ", nullPointerException);
        return null;
    }

    /**
     * Returns the managed copies, or logs and returns null when ListUtils.n rejects the list.
     */
    @Nullable
    public static <T extends RealmModel> List<T> copyToRealmOrUpdateSync(Realm realm, List<T> inputList) {
        if (ListUtils.n(inputList)) {
            return realm.copyToRealmOrUpdate(inputList);
        }

        NullPointerException nullPointerException = new NullPointerException("inputList is empty");
        Logger.e(TAG, "copyToRealmOrUpdateSync: ", nullPointerException);
        return null;
    }

    /**
     * No error handler is passed, so failures are only logged and the caller cannot see them.
     */
    public static <T extends RealmModel> void copyToRealmOrUpdateSync(T inputObject) {

        executeRealmTransactionSync(new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm instance) {
                copyToRealmOrUpdateSync(instance, inputObject);
            }
        });
    }

    public static <T extends RealmModel> void copyToRealmOrUpdateSync(List<T> inputList) {

        executeRealmTransactionSync(new OnAsyncSetter<Realm>() {
            @Override
            public void onObjectResult(Realm instance) {
                copyToRealmOrUpdateSync(instance, inputList);
            }
        });
    }

    /**
     * The shorter overloads pass null for each callback they omit.
     */
    public static synchronized void executeRealmTransactionSync(OnAsyncSetter<Realm> transaction) {
        executeRealmTransactionSync(transaction, null);
    }

    public static synchronized void executeRealmTransactionSync(OnAsyncSetter<Realm> transaction,
                                                                @Nullable OnAsyncSetter<Exception> errorHandler) {

        executeRealmTransactionSync(transaction, null, errorHandler);
    }

    /**
     * A transaction is begun and committed only if none is open; an outer transaction on this
     * thread is left for its owner to commit. voidCallback runs only after the transaction callback
     * and any commit. Any exception, including one thrown by voidCallback, goes to errorHandler
     * and is not rethrown.
     */
    public static synchronized void executeRealmTransactionSync(OnAsyncSetter<Realm> transaction,
                                                                @Nullable OnAsyncSetter<Void> voidCallback,
                                                                @Nullable OnAsyncSetter<Exception> errorHandler) {

        // The class lock serializes these transactions across threads. The instance closes after
        // commit or cancel.
        try (Realm realm = Realm.getDefaultInstance()) {
            boolean isOwnTransaction = !realm.isInTransaction();
            try {
                if (isOwnTransaction) {
                    realm.beginTransaction();
                }
                transaction.onObjectResult(realm);
                if (isOwnTransaction) {
                    realm.commitTransaction();
                }

                if (voidCallback != null) {
                    voidCallback.onVoid();
                }
            } catch (Exception e) {
                // Only a transaction begun here and still open is cancelled; an exception from
                // voidCallback comes after the commit, so there is nothing left to cancel.
                if (isOwnTransaction && realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                Logger.e(TAG, "executeRealmTransaction: exception: ", e);
                if (errorHandler != null) {
                    errorHandler.onObjectResult(e);
                }
            }
        }
    }

    public static Single<Realm> getRealmInstanceAsync() {

        return Single.create(singleEmitter -> {

            try (Realm realmInstance = Realm.getDefaultInstance()) {
                singleEmitter.onSuccess(realmInstance);
            }
        });
    }

    /**
     * copyFromRealm makes detached copies; wrapping them gives a mutable ArrayList.
     */
    public static <T extends RealmModel> ArrayList<T> copyArrayListProperties(Realm instance, List<T> realmModels) {
        return new ArrayList<>(instance.copyFromRealm(realmModels));
    }

    /**
     * Detached copies of query results held only as a wildcard (RealmResults&lt;?&gt;).
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<RealmModel> copyArrayListProperties(Realm instance, Collection<?> realmModels) {
        // Unchecked cast; every element is assumed to be a RealmModel.
        return copyArrayListProperties(instance, new ArrayList<>((Collection<RealmModel>) realmModels));
    }

    /**
     * Returns null for null or invalid input and for any failed copy; copyFromRealm rejects an
     * unmanaged object, which is logged and gives null as well.
     */
    @Nullable
    public static <T extends RealmModel> T copyObjectProperties(Realm instance, T realmModel) {
        try {
            if (RealmObject.isValid(realmModel)) {
                return instance.copyFromRealm(realmModel);
            }
        } catch (Exception e) {
            Logger.e(TAG, "copyObjectProperties: ", e);
        }

        return null;
    }

    /**
     * No transaction is opened; suited to reads or to work that manages its own transaction. Any
     * exception becomes the error signal.
     */
    public static Completable continueWithRealm(OnAsyncSetter<Realm> realm) {
        return Completable.create(emitter -> {
            try (Realm realmInstance = Realm.getDefaultInstance()) {
                realm.onObjectResult(realmInstance);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Runs on the subscribing thread. Completion arrives through voidCallback after the commit and
     * errors through the handler, so the emitter gets exactly one of them, because
     * executeRealmTransactionSync never rethrows.
     */
    public static Completable continueWithRealmTransaction(OnAsyncSetter<Realm> realm) {

        return Completable.create(emitter -> executeRealmTransactionSync(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realmInstance) {
                        realm.onObjectResult(realmInstance);
                    }
                },
                new OnAsyncSetter<Void>() {
                    @Override
                    public void onVoid() {
                        emitter.onComplete();
                    }
                },
                new OnAsyncSetter<Exception>() {
                    @Override
                    public void onObjectResult(Exception object) {

                        emitter.onError(object);
                    }
                }));
    }

    /*
     * Annotations
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface SkipDelete {
    }

}

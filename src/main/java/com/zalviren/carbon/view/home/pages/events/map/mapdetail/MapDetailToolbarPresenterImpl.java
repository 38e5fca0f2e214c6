/*
 * Loads a map component and its maps for the map detail toolbar screen, using a Realm that is open
 * from attachView to detachView. executeMapComponent finds the component by id and gives the view
 * a Realm-detached copy for the title. It then fetches the component's maps through the event
 * interactor, copies them out of Realm and hands them to the view's map list.
 */
package com.zalviren.carbon.view.home.pages.events.map.mapdetail;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.realm.Realm;

import java.util.ArrayList;

public class MapDetailToolbarPresenterImpl
        extends BaseToolbarFragmentPresenterImpl<MapDetailToolbarView>
        implements MapDetailToolbarPresenter {

    private final EventInteractor eventInteractor;
    /**
     * Null until attachView and closed in detachView; every query here goes through it, so
     * executeMapComponent only works between the two.
     */
    private Realm realm;

    public MapDetailToolbarPresenterImpl(EventInteractor eventInteractor) {
        this.eventInteractor = eventInteractor;
    }

    @Override
    public void attachView(MapDetailToolbarView view, CompositeDisposable disposable) {
        realm = Realm.getDefaultInstance();
        super.attachView(view, disposable);
    }

    @Override
    public void detachView(boolean retainInstance) {
        RealmInteractorImpl.closeRealmInstance(realm);
        super.detachView(retainInstance);
    }

    @Override
    public void executeMapComponent(long componentId) {
        try {
            // If this runs before attachView, realm is still null, and the NullPointerException
            // ends in the catch below, so the view gets no state change.
            Component component = realm.where(Component.class)
                    .equalTo("id", componentId)
                    .findFirst();

            if (component != null) {
                addDisposable(copyComponent(component)
                        .flatMap(component1 -> {
                            // copy used for displayed header (must be copied object)
                            view.setupTitle(component1);
                            return eventInteractor.getComponentMaps(realm, componentId);
                        })
                        .flatMap(maps -> Single.just(RealmInteractorImpl.copyArrayListProperties(realm, maps)))
                        .subscribeWith(new WorkerDisposableSingleObserver<ArrayList<Map>>(view, false) {
                            @Override
                            public void onSuccess(ArrayList<Map> maps) {
                                super.onSuccess(maps);

                                Logger.debug(TAG, "onSuccess() called with: maps = [" + maps + "]");
                                // Qualified with the outer class so the presenter's view is used
                                // rather than any view member of the anonymous observer.
                                MapDetailToolbarPresenterImpl.this.view.loadMapList(maps);
                            }
                        }));
            } else {
                // An unknown id goes straight to the error state and no map request is made.
                view.onErrorState(ResourceHelper.getString(R.string.please_try_again));
            }
        } catch (Exception e) {
            Logger.e(TAG, "executeMapComponent: ", e);
        }
    }

    /**
     * Copies the component out of Realm, used for the map toolbar title.
     */
    private Single<Component> copyComponent(Component component) {
        return Single.create(e -> {
            // Runs only when the chain is subscribed; an exception from the copy or the cast
            // reaches the chain as an error instead of being thrown to the caller.
            e.onSuccess((Component) RealmInteractorImpl.copyObjectProperties(realm, component));
        });
    }
}

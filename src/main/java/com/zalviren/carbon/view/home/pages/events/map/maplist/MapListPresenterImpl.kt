/*
 * Loads the maps of one component through EventInteractor and passes them to the view after
 * RealmInteractorImpl.copyArrayListProperties. A Realm instance is opened in attachView and closed
 * in detachView, so the realm given to the query and the copy step is open only while a view is
 * attached. executeMapList chains the query into the copy, subscribes with a worker observer and
 * registers the subscription through addDisposable. On success the view's list is filled; on
 * failure the view is sent back.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist

import androidx.compose.runtime.internal.StabilityInferred
import com.zalviren.carbon.model.entity.Map
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.realm.Realm
import java.util.ArrayList

@StabilityInferred(parameters = 0)
class MapListPresenterImpl(
    val eventInteractor: EventInteractor
) : BaseListFragmentPresenterImpl<Map, MapListView?>(), MapListPresenter {

    private var realm: Realm? = null

    override fun attachView(view: MapListView?, compositeDisposable: CompositeDisposable?) {
        // Opened before the base attach, so realm is already set when anything triggered by
        // attaching calls executeMapList.
        realm = Realm.getDefaultInstance()
        super.attachView(view, compositeDisposable)
    }

    override fun detachView(retainInstance: Boolean) {
        // Closed before the base detach. A later executeMapList would then get a closed or stale
        // instance until attachView runs again.
        RealmInteractorImpl.closeRealmInstance(realm)
        super.detachView(retainInstance)
    }

    override fun executeMapList(componentId: Long) {
        // The Single is handed to addDisposable so the base presenter keeps hold of the
        // subscription.
        addDisposable(
            eventInteractor.getComponentMaps(realm, componentId)
                .flatMap { maps: List<Map> ->
                    Single.just(
                        RealmInteractorImpl.copyArrayListProperties(realm, maps)
                    )
                }
                .subscribeWith(object :
                    WorkerDisposableSingleObserver<ArrayList<Map>>(view, true) {
                    override fun onSuccess(mapList: ArrayList<Map>) {
                        super.onSuccess(mapList)
                        // Assumes the view is still attached when the result arrives; view!!
                        // throws otherwise.
                        view!!.fillItemList(mapList)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // After the base error handling, a failed load leaves the screen rather
                        // than showing an empty list.
                        view!!.onBackPressed()
                    }
                })
        )
    }
}

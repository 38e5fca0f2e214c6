/*
 * Loads one region for an event and fills the region detail view with its linked sessions and then
 * its linked items. executeRegion first confirms that the region exists in the local Realm cache,
 * then fetches it through the event interactor. It then runs the session step and the item step in
 * order. Each step resolves linked entities on a new thread and switches to the main thread before
 * calling the view. Any failure along the chain reaches a single error handler that shows a retry
 * toast and leaves the screen.
 */
package com.zalviren.carbon.view.home.pages.events.map.regiondetail

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Region
import com.zalviren.carbon.provider.helper.ListItemHelper
import com.zalviren.carbon.provider.helper.SessionHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class RegionDetailToolbarPresenterImpl(private val eventInteractor: EventInteractor) : RegionDetailToolbarPresenter, BaseToolbarFragmentPresenterImpl<RegionDetailToolbarView>() {

    // Fails when the region isn't cached locally, otherwise loads it from the interactor
    private fun fetchRegionTask(eventId: Long, regionId: Long): Single<Region> = RealmInteractorImpl.getRealmInstanceAsync().flatMap { realm ->
        val productInRealm = RealmInteractorImpl.getAndCopyFromRealmById(realm, Region::class.java, regionId)

        // The cached copy only serves as a presence check; the region handed on comes from
        // eventInteractor.getRegion.
        productInRealm?.let { Single.just(it) } ?: run {
            Single.error<Region>(NullPointerException("region couldn't fetch by id $regionId"))
        }
    }.flatMap { region -> eventInteractor.getRegion(eventId, regionId) }

    /**
     * andThen runs the item step only after the session step completes, so a session failure
     * leaves the item list unfilled.
     */
    private fun prepareInternalListTask(eventId: Long, region: Region): Completable = prepareSessionListTask(eventId, region).andThen(prepareItemListTask(eventId, region))

    private fun prepareItemListTask(eventId: Long, region: Region): Completable {

        val idList = region.itemIds

        return ListItemHelper
                .getLinkedItemList(eventInteractor, eventId, idList)
                .subscribeOn(Schedulers.newThread())
                .flatMap { itemList ->
                    if (ListUtils.n(itemList)) {
                        Single.just(itemList)
                    } else {
                        Single.just(ArrayList(region.itemList))
                    }
                }
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { itemList ->
                    Completable.fromCallable { view.fillItemList(itemList) }
                }
    }

    private fun prepareSessionListTask(eventId: Long, region: Region): Completable {

        val sessionIdList = region.sessionIds

        return SessionHelper
                .getLinkedSessionList(eventInteractor, eventId, sessionIdList)
                .subscribeOn(Schedulers.newThread())
                .flatMap { sessionList ->
                    if (ListUtils.n(sessionList)) {
                        Single.just(sessionList)
                    } else {
                        Single.just(ArrayList(region.sessionList))
                    }
                }
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { sessionList ->
                    Completable.fromCallable { view.fillSessionList(sessionList) }
                }
    }

    override fun executeRegion(eventId: Long, regionId: Long) {
        // addDisposable keeps the subscription with the presenter's disposables so it can be
        // disposed with them.
        addDisposable(fetchRegionTask(eventId, regionId)
                .flatMapCompletable { region -> prepareInternalListTask(eventId, region) }
                .subscribeWith(
                        object : WorkerDisposableCompletableObserver(view, true) {
                            // super.onError runs first, then any error from the fetch, session or
                            // item step shows please_try_again and pops the screen.
                            override fun onError(e: Throwable) {
                                super.onError(e)

                                view.showToast(R.string.please_try_again)
                                view.onBackPressed()
                            }
                        })
        )
    }
}

/*
 * Presenter contract for the region detail toolbar screen, adding delayed back handling and region
 * loading to the base toolbar presenter.
 */
package com.zalviren.carbon.view.home.pages.events.map.regiondetail

import com.drarerex.frame.view.base.BaseView
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter
import io.reactivex.rxjava3.disposables.CompositeDisposable

interface RegionDetailToolbarPresenter : BaseToolbarFragmentPresenter {

    override fun attachView(view: BaseView, disposable: CompositeDisposable)

    override fun detachView(isFinishing: Boolean)

    fun activityBackPressDelayed()

    fun executeRegion(eventId: Long, regionId: Long)
}

package com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist

import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor

/**
 * Presenter of a lobby module's list, on the event interactor that loads the block contents.
 */
abstract class BaseLobbyChildListPresenterImpl<T, V : BaseLobbyChildListView<T>>(open val eventInteractor: EventInteractor) :
    BaseListFragmentPresenterImpl<T, V>(), BaseLobbyChildListPresenter {

    /**
     * The block could not be shown: the view leaves its loading state.
     */
    fun onBlockError() {
        view?.onBlockError()
    }
}

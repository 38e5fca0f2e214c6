package com.zalviren.carbon.view.amazon.settings

import com.zalviren.carbon.model.event.UpdateCaptionLanguageEvent
import com.zalviren.carbon.model.event.UpdateCaptionStateEvent
import com.zalviren.carbon.model.event.UpdateTtsLanguageEvent
import com.zalviren.carbon.model.event.UpdateTtsStateEvent
import com.google.common.eventbus.Subscribe
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl

/**
 * The switches are passed on to the player screen as bus events; a language picked in the
 * language list comes back as an event and updates the row's label.
 */
class PlayerSettingsToolbarPresenterImpl : BaseToolbarFragmentPresenterImpl<PlayerSettingsToolbarView>(),
        PlayerSettingsToolbarPresenter {

    @Synchronized
    override fun updateCaptionState(isEnabled: Boolean) {
        eventBusManager.a(UpdateCaptionStateEvent(isEnabled))
    }

    @Synchronized
    override fun updateTtsState(isEnabled: Boolean) {
        eventBusManager.a(UpdateTtsStateEvent(isEnabled))
    }

    @Subscribe
    @Synchronized
    internal fun handleUpdateCaptionLanguageEvent(updateCaptionLanguageEvent: UpdateCaptionLanguageEvent) {
        view?.updateCaptionLanguage(updateCaptionLanguageEvent.languageVisibleName)
    }

    @Subscribe
    @Synchronized
    internal fun handleUpdateTtsLanguageEvent(updateTtsLanguageEvent: UpdateTtsLanguageEvent) {
        view?.updateTtsLanguage(updateTtsLanguageEvent.languageVisibleName)
    }
}

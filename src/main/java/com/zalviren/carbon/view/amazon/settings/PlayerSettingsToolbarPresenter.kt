/*
 * Presenter of the player settings toolbar, given the new on or off state of captions and of TTS.
 */
package com.zalviren.carbon.view.amazon.settings

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter

interface PlayerSettingsToolbarPresenter : BaseToolbarFragmentPresenter {

    fun updateCaptionState(isEnabled: Boolean)

    fun updateTtsState(isEnabled: Boolean)
}

/*
 * View side of the player settings toolbar, given the visible name of the caption or TTS language
 * that was picked.
 */
package com.zalviren.carbon.view.amazon.settings

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView

interface PlayerSettingsToolbarView : BaseToolbarFragmentView {

    fun updateCaptionLanguage(languageVisibleName: String)

    fun updateTtsLanguage(languageVisibleName: String)
}

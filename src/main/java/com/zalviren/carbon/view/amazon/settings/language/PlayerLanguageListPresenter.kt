/*
 * Presenter of the player language list. It is given the picked language's visible name together
 * with the previous and new language keys, with one method for captions and one for TTS.
 */
package com.zalviren.carbon.view.amazon.settings.language

import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter

interface PlayerLanguageListPresenter : BaseListFragmentPresenter {

    fun updateCaptionLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String)

    fun updateTtsLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String)
}

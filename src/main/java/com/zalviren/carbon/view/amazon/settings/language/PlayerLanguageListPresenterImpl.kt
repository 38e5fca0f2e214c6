/*
 * Builds the language rows from LocaleManager's locale list off the view. It marks the row whose
 * locale equals the current caption or TTS locale and hands the list and the selection to the view
 * to fill and scroll. The update methods wrap the visible name and the previous and new keys in
 * caption or TTS events for eventBusManager.
 */
package com.zalviren.carbon.view.amazon.settings.language

import com.zalviren.carbon.model.amazon.PlayerLanguage
import com.zalviren.carbon.model.event.UpdateCaptionLanguageEvent
import com.zalviren.carbon.model.event.UpdateTtsLanguageEvent
import com.zalviren.carbon.provider.enums.PlayerLanguagePickerType
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.drarerex.frame.provider.manager.LocaleManager
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl

import io.reactivex.rxjava3.core.Single

import java.util.ArrayList

class PlayerLanguageListPresenterImpl : BaseListFragmentPresenterImpl<PlayerLanguage,
        PlayerLanguageListView>(), PlayerLanguageListPresenter {

    override fun initItemList() {
        super.initItemList()
        addDisposable(Single.fromCallable { LocaleManager.i() }.flatMap { localeList ->
            val currentLocale = if (PlayerLanguagePickerType.CAPTION == view.getLanguagePickerType()) {
                LocaleManager.q(CaptionManager.getCaptionLanguageKey(view.baseActivity))
            } else {
                LocaleManager.q(CaptionManager.getTtsLanguageKey(view.baseActivity))
            }
            val languageList = ArrayList<PlayerLanguage>()
            var selectedLanguage: PlayerLanguage? = null
            for (locale in localeList) {
                val language = PlayerLanguage(locale)
                // Locales are compared with equals. Every equal locale is flagged, but
                // selectedLanguage keeps only the last match, and it stays null when nothing
                // matches.
                val isSelected = currentLocale == locale
                language.isSelected = isSelected
                if (isSelected) {
                    selectedLanguage = language
                }
                languageList.add(language)
            }
            // LanguageHolder carries the list and its selection together so that one onSuccess can
            // use both.
            Single.just(LanguageHolder(languageList, selectedLanguage))
        }.subscribeWith(object : WorkerDisposableSingleObserver<LanguageHolder>(view, true) {

            override fun onSuccess(languageHolder: LanguageHolder) {
                super.onSuccess(languageHolder)
                view.run {
                    // The list is filled before scrolling because scrollToSelectedLanguage
                    // searches the adapter's item list for the selected row.
                    fillItemList(languageHolder.languageList)
                    scrollToSelectedLanguage(languageHolder.selectedLanguage)
                }
            }
        }))
    }

    /**
     * Builds an UpdateCaptionLanguageEvent from the name and the two keys in the order received
     * and passes it to eventBusManager.a.
     */
    @Synchronized
    override fun updateCaptionLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String) {
        eventBusManager.a(UpdateCaptionLanguageEvent(languageVisibleName, prevLanguageKey,
                newLanguageKey))
    }

    /**
     * Same as updateCaptionLanguage, but builds an UpdateTtsLanguageEvent.
     */
    @Synchronized
    override fun updateTtsLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String) {
        eventBusManager.a(UpdateTtsLanguageEvent(languageVisibleName, prevLanguageKey,
                newLanguageKey))
    }

    /**
     * selectedLanguage is null when no locale matched the stored key.
     */
    data class LanguageHolder(val languageList: ArrayList<PlayerLanguage>, val selectedLanguage: PlayerLanguage?)
}

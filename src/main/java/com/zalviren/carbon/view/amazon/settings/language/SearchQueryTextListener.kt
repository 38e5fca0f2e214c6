package com.zalviren.carbon.view.amazon.settings.language

import androidx.appcompat.widget.SearchView
import com.drarerex.frame.provider.utils.KeyboardUtils
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Emits every typed or submitted query of the language search; submitting also hides the keyboard.
 */
internal class SearchQueryTextListener(
        private val fragment: PlayerLanguageListFragment,
        private val emitter: ObservableEmitter<String>
) : SearchView.OnQueryTextListener {

    override fun onQueryTextChange(newText: String): Boolean {
        emitter.onNext(newText)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        KeyboardUtils.hideKeyboard(fragment.baseActivity)
        emitter.onNext(query)
        return true
    }
}

/*
 * Shows a searchable list of languages from which the user picks either the caption language or
 * the TTS language, depending on the picker type. Builder puts that type into the fragment
 * arguments and hands over any Dagger subcomponents. initDagger injects the presenter, which loads
 * the list. Search text is debounced and then filters the adapter. Tapping a row waits 750 ms,
 * saves the choice through CaptionManager, passes the old and new keys to the presenter and then
 * navigates back.
 */
package com.zalviren.carbon.view.amazon.settings.language

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerSubComponent
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerSubComponent
import com.zalviren.carbon.model.amazon.PlayerLanguage
import com.zalviren.carbon.provider.enums.PlayerLanguagePickerType
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.zalviren.carbon.view.amazon.settings.language.adapter.PlayerLanguageAdapter
import com.zalviren.carbon.view.home.HomeActivity
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.utils.KeyboardUtils
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver
import com.drarerex.frame.view.fragment.BaseFragment
import com.drarerex.frame.view.fragment.list.BaseListFragment
import com.drarerex.frame.view.helper.MultiStateFrameLayout
import com.drarerex.frame.view.helper.SearchViewFrame

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Bundle key under which Builder stores the picker type as the enum constant's name, for example
 * "CAPTION".
 */
private const val ARG_PICKER_TYPE = "player_language_picker_type"

class PlayerLanguageListFragment : BaseListFragment<PlayerLanguage, RecyclerView, PlayerLanguageAdapter,
        PlayerLanguageListView, PlayerLanguageListPresenter>(), PlayerLanguageListView {

    /**
     * Fallback picker type, used only when the arguments hold no ARG_PICKER_TYPE entry.
     */
    private var playerLanguagePickerType = PlayerLanguagePickerType.CAPTION

    /**
     * Set by Builder, or created and cached on first use by getAmazonPlayerSubComponent.
     */
    private var amazonPlayerSubComponent: AmazonPlayerSubComponent? = null

    /**
     * Only Builder can set this; when it is non-null, initDagger injects through it instead of the
     * Amazon subcomponent.
     */
    private var vodPlayerSubComponent: VodPlayerSubComponent? = null

    @Inject
    internal lateinit var presenterLanguageList: PlayerLanguageListPresenter

    @BindView(R.id.toolbar)
    internal lateinit var toolbar: Toolbar

    @BindView(R.id.search_view)
    internal lateinit var searchView: SearchViewFrame

    @BindView(R.id.fscp_player_language)
    internal lateinit var msflPlayerLanguage: MultiStateFrameLayout

    @BindView(R.id.rv_player_language)
    internal lateinit var recyclerPlayerLanguage: RecyclerView

    /**
     * Builds the Amazon subcomponent from the home controller component only when none is cached,
     * then stores it so that later calls return the same instance.
     */
    @Synchronized
    private fun getAmazonPlayerSubComponent(): AmazonPlayerSubComponent {
        if (amazonPlayerSubComponent != null) {
            return amazonPlayerSubComponent!!
        } else {
            val amazonPlayerSubComponent = HomeActivity.getHomeControllerComponent()
                    .createAmazonPlayerSubComponent(AmazonPlayerModule())
            this.amazonPlayerSubComponent = amazonPlayerSubComponent
            return amazonPlayerSubComponent
        }
    }

    /**
     * Schedules the save 750 ms later on the main thread, so onComplete can touch baseActivity and
     * the back stack; the timer is registered through addDisposable.
     */
    @Synchronized
    private fun persistLanguage(playerLanguage: PlayerLanguage) {
        KeyboardUtils.a(baseActivity)
        addDisposable(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(object : WorkerDisposableCompletableObserver(this, true) {

                    override fun onComplete() {
                        super.onComplete()
                        val selectedLanguageVisibleName = playerLanguage.visibleLanguage
                        // Keys are read before and after persisting so the presenter gets both old and new
                        if (PlayerLanguagePickerType.CAPTION == getLanguagePickerType()) {
                            CaptionManager.run {
                                val prevLanguageKey = getCaptionLanguageKey(baseActivity)
                                persistCaptionLanguageVisibleName(baseActivity, selectedLanguageVisibleName)
                                val newLanguageKey = getCaptionLanguageKey(baseActivity)
                                presenter.updateCaptionLanguage(selectedLanguageVisibleName, prevLanguageKey, newLanguageKey)
                            }
                        } else {
                            CaptionManager.run {
                                val prevLanguageKey = getTtsLanguageKey(baseActivity)
                                persistTtsLanguageVisibleName(baseActivity, selectedLanguageVisibleName)
                                val newLanguageKey = getTtsLanguageKey(baseActivity)
                                presenter.updateTtsLanguage(selectedLanguageVisibleName, prevLanguageKey, newLanguageKey)
                            }
                        }
                        // Navigates back only after the key has been saved and the presenter has
                        // been told, so the screen closes with the new choice already persisted.
                        activityBackPress()
                    }
                }))
    }

    /**
     * With the default empty query the filter gets ""; if the adapter or its filter is null,
     * nothing happens.
     */
    @Synchronized
    private fun search(searchQuery: String = "") {
        val filter = listadapter?.filter
        filter?.filter(searchQuery)
    }

    @Synchronized
    private fun setupToolbar() {
        toolbar.run {
            // A CAPTION picker gets the caption_language title; any other picker type gets
            // audio_language.
            setTitle(ResourceHelper.t(if (PlayerLanguagePickerType.CAPTION == getLanguagePickerType()) R.string.caption_language else R.string.audio_language))
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationContentDescription(R.string.accessibility_back)
            setNavigationOnClickListener { activityBackPress() }
        }
        // Search queries are debounced before filtering the list
        addDisposable(Observable.create(ObservableOnSubscribe<String> { emitter -> searchView.setOnQueryTextListener(SearchQueryTextListener(this, emitter)) }).debounce(250L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<String>() {

            // Runs on the main thread because of observeOn. Queries typed less than 250 ms apart
            // collapse into the last one, so typing "f", "fr", "fre" quickly gives a single
            // search("fre").
            override fun onNext(query: String) {
                Logger.a(TAG, "onNext() called with: query = $query")
                search(query)
            }

            // Under the Rx contract an error ends this subscription, so later query changes no
            // longer filter the list.
            override fun onError(e: Throwable) {
                Logger.e(TAG, "onError: ", e)
            }

            override fun onComplete() {
                Logger.a(TAG, "onComplete() called")
            }
        }))
    }

    /**
     * Every click on a row starts its own delayed save through persistLanguage.
     */
    override fun initRecyclerAdapter(): PlayerLanguageAdapter {
        return PlayerLanguageAdapter(object : BaseRecyclerAdapter.ItemClickListener<PlayerLanguage> {

            override fun onItemClicked(item: PlayerLanguage) {
                super.onItemClicked(item)
                persistLanguage(item)
            }
        })
    }

    override fun initPresenter(): PlayerLanguageListPresenter {
        return presenterLanguageList
    }

    override fun initBaseView(): PlayerLanguageListView {
        return this
    }

    /**
     * Does nothing when no language is selected. The scroll is posted so that it runs after the
     * current layout pass. It works only with a LinearLayoutManager and needs a non-negative index
     * from ListUtils.h. An offset of 0 puts that row at the top, so index 12 ends up as the first
     * visible row.
     */
    override fun scrollToSelectedLanguage(selectedLanguage: PlayerLanguage?) {
        if (selectedLanguage != null) {
            listRv?.let {
                it.post {
                    try {
                        val layoutManager = it.layoutManager
                        if (layoutManager != null && layoutManager is LinearLayoutManager) {
                            // The cast throws if listadapter holds another type; the catch below
                            // logs that instead of crashing.
                            val itemList = (listadapter as PlayerLanguageAdapter).itemList
                            if (itemList != null) {
                                val selectedLanguageIndex = ListUtils.h(itemList, selectedLanguage)
                                if (selectedLanguageIndex > -1) {
                                    layoutManager.scrollToPositionWithOffset(selectedLanguageIndex, 0)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logger.e(TAG, "scrollToSelectedLanguage: ", e)
                    }
                }
            }
        }
    }

    /**
     * Must run before initPresenter, because that method returns the lateinit
     * presenterLanguageList that this injection fills.
     */
    override fun initDagger() {
        super.initDagger()
        // A VOD player component takes precedence over the Amazon player one
        if (vodPlayerSubComponent != null) {
            vodPlayerSubComponent!!.inject(this)
        } else {
            getAmazonPlayerSubComponent().inject(this)
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_player_language_list
    }

    override fun initMultiStateLayout(): MultiStateFrameLayout {
        msflPlayerLanguage.run {
            setNoDataIcon(-1)
            setNoDataText(R.string.no_data_text)
            return this
        }
    }

    override fun initRecyclerView(): RecyclerView {
        return recyclerPlayerLanguage
    }

    /**
     * The arguments entry takes priority over the field because Builder writes both. An unknown
     * name makes valueOf throw IllegalArgumentException.
     */
    override fun getLanguagePickerType(): PlayerLanguagePickerType {
        return arguments?.getString(ARG_PICKER_TYPE)?.let { PlayerLanguagePickerType.valueOf(it) }
                ?: playerLanguagePickerType
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    override fun onDestroyView() {
        KeyboardUtils.a(baseActivity)
        super.onDestroyView()
    }

    /**
     * Collects the picker type and optional subcomponents. The type defaults to CAPTION and both
     * subcomponents default to null.
     */
    class Builder : BaseFragment.CoreBuilder<Builder, PlayerLanguageListFragment>() {

        private var playerLanguagePickerType = PlayerLanguagePickerType.CAPTION

        private var amazonPlayerSubComponent: AmazonPlayerSubComponent? = null

        private var vodPlayerSubComponent: VodPlayerSubComponent? = null

        override fun initClass(): Class<PlayerLanguageListFragment> {
            return PlayerLanguageListFragment::class.java
        }

        fun playerLanguagePicker(playerLanguagePickerType: PlayerLanguagePickerType): Builder {
            this.playerLanguagePickerType = playerLanguagePickerType
            return this
        }

        fun amazonPlayerSubComponent(amazonPlayerSubComponent: AmazonPlayerSubComponent?): Builder {
            this.amazonPlayerSubComponent = amazonPlayerSubComponent
            return this
        }

        fun vodPlayerSubComponent(vodPlayerSubComponent: VodPlayerSubComponent?): Builder {
            this.vodPlayerSubComponent = vodPlayerSubComponent
            return this
        }

        override fun build(): PlayerLanguageListFragment {
            return super.build().apply {
                // The type goes into both the field and the arguments. An existing Bundle from
                // CoreBuilder is reused; a new one is created only when arguments is null. The
                // subcomponents are kept only in fields.
                this.playerLanguagePickerType = this@Builder.playerLanguagePickerType
                (arguments ?: Bundle().also { arguments = it })
                        .putString(ARG_PICKER_TYPE, this@Builder.playerLanguagePickerType.name)
                this.amazonPlayerSubComponent = this@Builder.amazonPlayerSubComponent
                this.vodPlayerSubComponent = this@Builder.vodPlayerSubComponent
            }
        }
    }
}

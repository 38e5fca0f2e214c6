/*
 * Shows the player settings screen with a closed-caption row and a text-to-speech row, each with
 * an on/off switch and a language entry. A Builder sets which rows are visible, their starting
 * switch states and which dagger sub component to use, and build() writes these straight onto the
 * fragment's fields. Dagger injects the presenter through the VOD sub component when one was
 * given. Otherwise it uses an Amazon player sub component that is created on demand. Switch
 * changes go to the presenter, language taps push a PlayerLanguageListFragment, and new language
 * names arrive through updateCaptionLanguage and updateTtsLanguage.
 */
package com.zalviren.carbon.view.amazon.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerSubComponent
import com.zalviren.carbon.dagger.controller.home.vodplayer.VodPlayerSubComponent
import com.zalviren.carbon.provider.enums.PlayerLanguagePickerType
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageListFragment
import com.zalviren.carbon.view.home.HomeActivity
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.utils.KeyboardUtils
import com.drarerex.frame.provider.utils.ViewUtils
import com.drarerex.frame.view.fragment.BaseFragment
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment
import com.drarerex.frame.view.helper.MultiStateFrameLayout

import javax.inject.Inject

/**
 * Player settings screen for closed captions and text-to-speech
 */

class PlayerSettingsToolbarFragment : BaseToolbarFragment<PlayerSettingsToolbarView, PlayerSettingsToolbarPresenter>(), PlayerSettingsToolbarView {
    @BindView(R.id.switch_captions)
    internal lateinit var switchCaptions: SwitchCompat
    @BindView(R.id.switch_tts)
    internal lateinit var switchTts: SwitchCompat
    @BindView(R.id.text_caption_language)
    internal lateinit var textCaptionLanguage: TextView
    @BindView(R.id.text_tts_language)
    internal lateinit var textTtsLanguage: TextView
    @BindView(R.id.view_cc_row)
    internal lateinit var viewCcRow: View
    @BindView(R.id.view_caption_language)
    internal lateinit var viewCaptionLanguage: View
    @BindView(R.id.view_tts_row)
    internal lateinit var viewTtsRow: View
    @BindView(R.id.view_tts_language)
    internal lateinit var viewTtsLanguage: View

    @Inject
    internal lateinit var presenterPlayerSettings: PlayerSettingsToolbarPresenter

    @BindView(R.id.msfl_player_settings)
    internal lateinit var msflPlayerSettings: MultiStateFrameLayout

    /**
     * When vodPlayerSubComponent is non-null it is used for injection and for the picker.
     * Otherwise the Amazon one is used, and it is created lazily if the Builder gave none.
     */
    private var amazonPlayerSubComponent: AmazonPlayerSubComponent? = null
    private var vodPlayerSubComponent: VodPlayerSubComponent? = null

    /**
     * These default to false and are set only by Builder.build(). A fragment made any other way
     * shows both rows hidden and both switches off. The Active flags control row visibility and
     * the Enabled flags the starting switch state.
     */
    private var isClosedCaptionsActive: Boolean = false
    private var isClosedCaptionsEnabled: Boolean = false
    private var isTtsActive: Boolean = false
    private var isTtsEnabled: Boolean = false

    // creates the amazon player sub component lazily when none was passed in
    @Synchronized
    private fun getAmazonPlayerSubComponent(): AmazonPlayerSubComponent {
        // The field is read once into a local so the null check and the return use the same value.
        // The method is synchronized on the fragment, so concurrent callers share one cached
        // instance instead of each creating one.
        val subComponent = amazonPlayerSubComponent
        if (subComponent != null) return subComponent

        // Built from the home controller component with a fresh AmazonPlayerModule, then cached so
        // injection and later picker launches share it.
        val createdSubComponent = HomeActivity.getHomeControllerComponent().createAmazonPlayerSubComponent(AmazonPlayerModule())
        amazonPlayerSubComponent = createdSubComponent

        return createdSubComponent
    }

    protected override fun initBaseView(): PlayerSettingsToolbarView = this

    protected override fun initLayoutId(): Int = R.layout.fragment_player_settings

    protected override fun initMultiStateLayout(): MultiStateFrameLayout = msflPlayerSettings

    protected override fun initNavigationIconRes(): Int {
        // Sets the accessibility label as a side effect of supplying the icon; toolbar!! throws if
        // the toolbar is still null when this runs.
        toolbar!!.setNavigationContentDescription(R.string.accessibility_close)
        return R.drawable.ic_close
    }

    protected override fun initToolbarTitle(): String = ResourceHelper.getStringById(R.string.settings_title)

    protected override fun initDagger() {
        super.initDagger()

        // presenterPlayerSettings is lateinit, so one of these injections must run before
        // initPresenter reads it, or that read throws.
        if (vodPlayerSubComponent != null) vodPlayerSubComponent!!.inject(this)
        else getAmazonPlayerSubComponent().inject(this)
    }

    protected override fun initPresenter(): PlayerSettingsToolbarPresenter {
        return presenterPlayerSettings
    }

    override fun onDestroyView() {
        //hide keyboard on dismiss fragment
        KeyboardUtils.hideKeyboard(getBaseActivity())

        super.onDestroyView()
    }

    override fun onNavigationClick() {
        super.onNavigationClick()

        // After the base handling, the close icon is routed through the activity's back-press
        // handling.
        activityBackPress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rows are filled only after the base onViewCreated has run, using the flags the Builder
        // stored.
        initSettingRows()
    }

    @Synchronized
    private fun initSettingRows() {
        //close captions
        ViewUtils.setVisible(viewCcRow, isClosedCaptionsActive)
        // The language label comes from CaptionManager, not from the Builder; getBaseActivity()!!
        // throws if no activity is available.
        textCaptionLanguage.text = CaptionManager.getCaptionLanguageVisibleName(getBaseActivity()!!)
        // The checked state is set before the listener is attached, so the starting value never
        // reaches the presenter and only user toggles call updateCaptionState.
        switchCaptions.setChecked(isClosedCaptionsEnabled)
        switchCaptions.setOnCheckedChangeListener { buttonView, isChecked -> presenter!!.updateCaptionState(isChecked) }

        viewCaptionLanguage.setOnClickListener { openLanguagePickerFragment(PlayerLanguagePickerType.CAPTION) }

        //tts
        ViewUtils.setVisible(viewTtsRow, isTtsActive)
        textTtsLanguage.text = CaptionManager.getTtsLanguageVisibleName(getBaseActivity()!!)
        // Same order as for captions: starting state first, then the listener that forwards
        // toggles to updateTtsState.
        switchTts.setChecked(isTtsEnabled)
        switchTts.setOnCheckedChangeListener { buttonView, isChecked -> presenter!!.updateTtsState(isChecked) }

        viewTtsLanguage.setOnClickListener { openLanguagePickerFragment(PlayerLanguagePickerType.TTS) }
    }

    @Synchronized
    private fun openLanguagePickerFragment(playerLanguagePickerType: PlayerLanguagePickerType) {
        // The picker is added into frame_player_settings_outer and gets exactly one non-null sub
        // component: the VOD one when present, otherwise the Amazon one. For example, with vod
        // null and no Amazon component passed in, this call builds and caches one.
        addFragment(R.id.frame_player_settings_outer,
                PlayerLanguageListFragment.Builder()
                        .playerLanguagePicker(playerLanguagePickerType)
                        .vodPlayerSubComponent(vodPlayerSubComponent)
                        .amazonPlayerSubComponent(if (vodPlayerSubComponent == null) getAmazonPlayerSubComponent() else null)
                        .build())
    }

    /**
     * Only the label text changes; row visibility and switch state stay as they are.
     */
    override fun updateCaptionLanguage(languageVisibleName: String) {
        textCaptionLanguage.text = languageVisibleName
    }

    override fun updateTtsLanguage(languageVisibleName: String) {
        textTtsLanguage.text = languageVisibleName
    }

    /**
     * Collects the settings before the fragment exists; every option defaults to false or null,
     * matching the fragment's own defaults.
     */
    class Builder : BaseFragment.CoreBuilder<Builder, PlayerSettingsToolbarFragment>() {
        private var isClosedCaptionsActive: Boolean = false
        private var isClosedCaptionsEnabled: Boolean = false
        private var isTtsActive: Boolean = false
        private var isTtsEnabled: Boolean = false

        private var amazonPlayerSubComponent: AmazonPlayerSubComponent? = null
        private var vodPlayerSubComponent: VodPlayerSubComponent? = null

        override fun initClass(): Class<PlayerSettingsToolbarFragment> {
            return PlayerSettingsToolbarFragment::class.java
        }

        fun amazonPlayerSubComponent(amazonPlayerSubComponent: AmazonPlayerSubComponent?): Builder {
            this.amazonPlayerSubComponent = amazonPlayerSubComponent

            return this
        }

        fun vodPlayerSubComponent(vodPlayerSubComponent: VodPlayerSubComponent?): Builder {
            this.vodPlayerSubComponent = vodPlayerSubComponent

            return this
        }

        fun isClosedCaptionsActive(isClosedCaptionsActive: Boolean): Builder {
            this.isClosedCaptionsActive = isClosedCaptionsActive

            return this
        }

        fun isClosedCaptionsEnabled(isClosedCaptionsEnabled: Boolean): Builder {
            this.isClosedCaptionsEnabled = isClosedCaptionsEnabled

            return this
        }

        fun isTtsActive(isTtsActive: Boolean): Builder {
            this.isTtsActive = isTtsActive

            return this
        }

        fun isTtsEnabled(isTtsEnabled: Boolean): Builder {
            this.isTtsEnabled = isTtsEnabled

            return this
        }

        override fun build(): PlayerSettingsToolbarFragment {
            // The base builder creates the instance first, and then the values are copied onto its
            // private fields, which this nested class can reach.
            val fragment = super.build()

            fragment.isClosedCaptionsActive = isClosedCaptionsActive
            fragment.isClosedCaptionsEnabled = isClosedCaptionsEnabled
            fragment.isTtsActive = isTtsActive
            fragment.isTtsEnabled = isTtsEnabled
            fragment.amazonPlayerSubComponent = amazonPlayerSubComponent
            fragment.vodPlayerSubComponent = vodPlayerSubComponent

            return fragment
        }
    }
}

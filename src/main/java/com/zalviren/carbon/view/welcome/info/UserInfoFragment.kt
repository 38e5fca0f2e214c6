/*
 * Shows a profile form (first and last name, title, company, bio, city and avatar) in two modes:
 * formMode 1 is a sign-up step that also needs a ticked terms checkbox and a ProviderInfo, and any
 * other value, including null, edits an existing profile. Dagger injects the presenter, and
 * onViewCreated runs initView to wire the listeners. After that, validateButton recomputes whether
 * the submit button is enabled whenever a name or the checkbox changes. The presenter pushes data
 * back through fillUserInfo, setPhotoUrl and the uploading-dialog methods. The fragment itself
 * keeps the chosen place and photo URL, and executeAction bundles them into a Profile.
 */
package com.zalviren.carbon.view.welcome.info

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.dagger.controller.welcome.DaggerWelcomeControllerComponent
import com.zalviren.carbon.dagger.controller.welcome.WelcomeControllerModule
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.ProviderInfo
import com.zalviren.carbon.view.splash.SplashScreenActivity
import com.bumptech.glide.request.RequestOptions
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.drarerex.frame.extension.hide
import com.drarerex.frame.model.VariableHolder
import com.drarerex.frame.provider.builder.BottomSheetBuilder
import com.drarerex.frame.provider.helper.FrameLinkMovementMethod
import com.drarerex.frame.provider.helper.PlacesHelper
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.GlideProvider
import com.drarerex.frame.provider.manager.OpenUriProvider
import com.drarerex.frame.provider.utils.KeyboardUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.provider.widget.dialog.FrameDialog
import com.drarerex.frame.view.fragment.BaseFragment
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment
import com.drarerex.frame.view.helper.MultiStateFrameLayout

import io.intercom.android.sdk.utilities.SimpleTextWatcher

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_user_info.*

class UserInfoFragment : BaseToolbarFragment<UserInfoFragmentView, UserInfoFragmentPresenter>(), UserInfoFragmentView {

    // initPresenter returns this field, so initDagger must have injected it before the base class
    // asks for the presenter, or the lateinit read throws.
    @Inject
    lateinit var presenterUserInfo: UserInfoFragmentPresenter

    // Used by TermsClickableSpan to open the terms and privacy URLs.
    @Inject
    lateinit var openUriProvider: OpenUriProvider

    // Set by Builder.build and restored through willSaveVariables; in sign-up mode executeAction
    // does nothing while this is null.
    private var providerInfo: ProviderInfo? = null
    // Every check is `!= 1`, so null and any value other than 1 select the update flow.
    private var formMode: Int? = null
    // locationId and locationAddress change together, from a Places result or from fillUserInfo;
    // executeAction sends these fields, not the text of textInputLocation.
    private var locationId: String? = null
    private var locationAddress: String? = null
    // Holds the last URL passed to setPhotoUrl, including null or empty, and is sent as
    // pictureUrl.
    private var photoUrl: String? = null

    @BindView(R.id.multiStateFrameLayoutUserInfo)
    lateinit var multiStateFrameLayoutUserInfo: MultiStateFrameLayout

    // At most one progress dialog is tracked; it is null whenever none is showing.
    private var uploadingDialog: FrameDialog? = null

    // The URL is stored even when empty, but an image is loaded only for a non-empty URL, so an
    // empty value leaves the current avatar on screen.
    override fun setPhotoUrl(photoUrl: String?) {
        this.photoUrl = photoUrl

        if (TextUtilsFrame.isNotEmpty(photoUrl)) {
            GlideProvider.load(context, photoUrl, imageAvatar, RequestOptions.circleCropTransform(), RequestOptions.placeholderOf(
                    R.drawable.ic_placeholder_avatar))
        }
    }

    override fun showUploadingDialog(message: String?) {
        onContentState()

        // Dismisses any earlier dialog first, so repeated calls do not leave an untracked dialog
        // open.
        dismissUploadingDialog()
        uploadingDialog = dialogManager.createProgressDialog(baseActivity)

        // A null or empty message keeps the dialog's default text.
        if (TextUtilsFrame.isNotEmpty(message)) {
            uploadingDialog?.setMessage(message)
        }

        uploadingDialog?.show()
    }

    override fun dismissUploadingDialog() {
        // Nulling the field makes a second call a no-op.
        uploadingDialog?.let {
            it.dismiss()
            uploadingDialog = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        KeyboardUtils.hideKeyboard(activity)

        // Autocomplete and place-picker results are handled here; any other request code goes to
        // the presenter.
        if (PlacesHelper.isAutocompleteRequest(requestCode)) {
            // A null intent, no place, or a place with an empty address changes nothing, so the id
            // and the address are always replaced as a pair.
            with(data?.let { PlacesHelper.getPlaceFromResult(requestCode, resultCode, it) }) {
                this?.let { place ->
                    place.address.takeIf { address -> TextUtilsFrame.isNotEmpty(address) }?.let {
                        locationId = place.id
                        locationAddress = it

                        textInputLocation.setText(locationAddress)
                    }
                }
            }
        } else if (PlacesHelper.isPingPlacePickerRequest(requestCode)) {
            // Only shows the picked name; the form state is not touched.
            with(data?.let { PlacesHelper.getPingPlaceFromResult(requestCode, resultCode, it) }) {
                this?.let {
                    Toast.makeText(context, "You selected the place: ${it.name}", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            presenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun initPresenter(): UserInfoFragmentPresenter {
        return presenterUserInfo
    }

    override fun initBaseView(): UserInfoFragment {
        return this
    }

    override fun initDagger() {
        // Builds the welcome component on top of the application component and fills the @Inject
        // fields of this fragment.
        DaggerWelcomeControllerComponent.builder()
                .appComponent(CarbonApp.getInstance().appComponent)
                .welcomeControllerModule(WelcomeControllerModule())
                .build()
                .inject(this)
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_user_info
    }

    override fun initToolbarTitle(): String {
        return ""
    }

    override fun initMultiStateLayout(): MultiStateFrameLayout {
        return multiStateFrameLayoutUserInfo
    }

    // Also sets the accessibility description of the back icon as a side effect.
    override fun initNavigationIconRes(): Int {
        toolbar.setNavigationContentDescription(R.string.accessibility_back)
        return R.drawable.ic_arrow_back
    }

    override fun onNavigationClick() {
        super.onNavigationClick()
        // goBack also reaches here, so the presenter's back navigation matches the toolbar arrow.
        activityBackPress()
    }

    override fun onDestroyView() {
        KeyboardUtils.hideKeyboard(activity)
        super.onDestroyView()
    }

    /**
     * The form mode and the provider info are kept, so a form that the system recreates stays the
     * sign-up form.
     */
    override fun willSaveVariables(): MutableList<VariableHolder> = super.willSaveVariables().apply {
        // Each holder captures the value at save time; on restore, the setter writes the result
        // back with a cast that assumes the saved type.
        add(VariableHolder(formMode, object : OnAsyncSetter<Any> {
            override fun onObjectResult(result: Any?) {
                formMode = result as Int?
            }
        }))
        add(VariableHolder(providerInfo, object : OnAsyncSetter<Any> {
            override fun onObjectResult(result: Any?) {
                providerInfo = result as ProviderInfo?
            }
        }))
    }

    // Field text is taken as typed, without trimming; location and photo come from the stored
    // fields.
    private fun executeAction() {
        val profile = Profile().apply {
            firstName = textInputFirstName.text.toString()
            lastName = textInputLastName.text.toString()
            bio = textInputBio.text.toString()
            title = textInputTitle.text.toString()
            company = textInputCompany.text.toString()
            placeAddress = locationAddress
            placeId = locationId
            pictureUrl = photoUrl
        }

        // form mode 1 is the sign-up flow, any other mode updates the profile
        if (formMode != 1) {
            presenter.update(profile)
        } else {
            // With formMode 1 but no providerInfo, the click submits nothing.
            providerInfo?.let {
                presenter.continueSignUp(profile, it)
            }
        }
    }

    private fun initView() {
        val btnText: String
        // In update mode the terms views are hidden and validateButton runs at once, so prefilled
        // names enable the button; in sign-up mode the enabled state is first computed on a name
        // or checkbox change.
        if (formMode != 1) {
            checkboxTerms.hide()
            textSpannableTerms.hide()

            validateButton()

            btnText = ResourceHelper.getStringById(R.string.update)
        } else {
            initTermsAndConditions()

            btnText = ResourceHelper.getStringById(R.string.welcome_continue)
        }

        btnNext.apply {
            text = btnText

            setOnClickListener {
                // Validity is checked again at click time; a failure shows a snackbar instead of
                // submitting.
                if (validateButton()) {
                    executeAction()
                } else {
                    dialogManager.showSnackbar(ResourceHelper.getStringById(R.string.info_next_error))
                }
            }
        }

        initInputFields()

        imageAvatar.setOnClickListener {
            showImageDialog()
        }
    }

    private fun initTermsAndConditions() {
        val termsOfService = ResourceHelper.getStringById(R.string.terms_of_service)
        val privacyPolicy = ResourceHelper.getStringById(R.string.privacy_policy)

        setTermsTextPartialClickable(textSpannableTerms, termsOfService, privacyPolicy)

        // Each toggle recomputes the enabled state, since sign-up validity depends on the
        // checkbox.
        checkboxTerms.setOnCheckedChangeListener { _, _ ->
            validateButton()
        }
    }

    // Only the two name fields are watched, because they alone (plus the checkbox in sign-up)
    // decide validity; the location field opens the picker on click.
    private fun initInputFields() {
        textInputFirstName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                super.onTextChanged(text, arg1, arg2, arg3)
                validateButton()
            }
        })

        textInputLastName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                super.onTextChanged(text, arg1, arg2, arg3)
                validateButton()
            }
        })

        textInputLocation.setOnClickListener { pickLocation() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun showImageDialog() {
        // Three entries delegate to the presenter; the cancel entry has no click handler attached.
        dialogManager.showBottomSheetDialog(BottomSheetBuilder()
                .item(R.string.info_take_profile_photo).onClick { presenter.takePhoto() }.add()
                .item(R.string.info_choose_from_library).onClick { presenter.chooseFromLibrary() }.add()
                .item(R.string.info_retrieve_from_linkedin).onClick { presenter.retrieveFromLinkedIn() }.add()
                .item(R.string.cancel).textColor(android.R.color.holo_red_light).add()
        )
    }

    private fun pickLocation() {
        KeyboardUtils.hideKeyboard(activity)

        // The picker asks only for ID, NAME and ADDRESS and is limited to cities; its result comes
        // back through onActivityResult.
        val mode = AutocompleteActivityMode.FULLSCREEN
        val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS)
        val intent = Autocomplete.IntentBuilder(mode, fields)
                .setTypeFilter(TypeFilter.CITIES)

        PlacesHelper.startAutocomplete(activity as FragmentActivity, intent)
    }

    // Both names must pass TextUtilsFrame.isValid, and sign-up also needs the checkbox. For
    // example, "Ann" and "Lee" with the box unticked in mode 1 gives false. The result both sets
    // btnNext.isEnabled and is returned.
    private fun validateButton(): Boolean {
        fun String.isValid(): Boolean = TextUtilsFrame.isValid(this)

        val firstName = textInputFirstName.text.toString()
        val lastName = textInputLastName.text.toString()
        val globalValidation: Boolean

        if (formMode != 1) {
            globalValidation = firstName.isValid() && lastName.isValid()
        } else {
            val termsValidation = checkboxTerms.isChecked
            globalValidation = firstName.isValid() && lastName.isValid() && termsValidation
        }

        btnNext.isEnabled = globalValidation

        return globalValidation
    }

    // A null profile is ignored; null fields become empty text. Setting the name text fires the
    // watchers, so validateButton runs. The location fields are overwritten even when the profile
    // has none.
    override fun fillUserInfo(profile: Profile?) {
        profile?.let {
            locationId = it.placeId
            locationAddress = it.placeAddress
            textInputFirstName.setText(it.firstName ?: "")
            textInputLastName.setText(it.lastName ?: "")
            textInputTitle.setText(it.title ?: "")
            textInputCompany.setText(it.company ?: "")
            textInputBio.setText(it.bio ?: "")
            textInputLocation.setText(locationAddress ?: "")

            setPhotoUrl(it.pictureUrl)
        }
    }

    override fun goToSplash() {
        // clearTask(true) is passed so the splash screen starts with the task cleared, per that
        // builder's option.
        SplashScreenActivity.Builder()
                .clearTask(true)
                .start(context)
    }

    override fun goBack() {
        onNavigationClick()
    }

    // First links the first occurrences of the two titles in the acceptance text to the default
    // URLs. If the custom flag is set and both custom URLs are non-empty, it appends ". " and a
    // second copy of the text, with the name_socio string replaced by the custom app name or, if
    // that is empty, app_name. It then links the next occurrence of each title after the first
    // match to the custom URLs. For example, with the first match at 10, the search starts at 11
    // and lands in the appended copy. A non-empty terms_custom_last is appended last.
    private fun setTermsTextPartialClickable(textView: TextView, termsOfService: String, privacyPolicy: String) {
        val textAcceptance = ResourceHelper.getStringById(R.string.terms_full_acceptance_text)

        with(SpannableStringBuilder(textAcceptance)) {
            val indexSpanTerms = setSpan(this, termsOfService, R.string.terms_of_service_url)
            val indexSpanPolicy = setSpan(this, privacyPolicy, R.string.privacy_policy_url)
            val isCustomTerms = ResourceHelper.getBooleanById(R.bool.is_custom_privacy_terms)

            if (isCustomTerms) {
                val termsCustomUrlId = R.string.terms_of_service_url_custom
                val policyCustomUrlId = R.string.privacy_policy_url_custom
                val urlTermsCustom = ResourceHelper.getStringById(termsCustomUrlId)
                val urlPolicyCustom = ResourceHelper.getStringById(policyCustomUrlId)

                if (TextUtilsFrame.isNotEmpty(urlTermsCustom) && TextUtilsFrame.isNotEmpty(urlPolicyCustom)) {
                    val appNameCustom = ResourceHelper.getStringById(R.string.custom_privacy_app_name)

                    // The separator is added before the copy, so the indexOf searches after the
                    // first match fall into the copy.
                    append(".").append(" ")
                    append(textAcceptance.replace(ResourceHelper.getStringById(R.string.name_socio), if (TextUtilsFrame.isNotEmpty(appNameCustom)) appNameCustom else ResourceHelper.getStringById(R.string.app_name)))

                    // If the first search returned -1, this search starts at 0 and finds the title
                    // only in the appended copy.
                    setSpanFrom(this, termsOfService, indexOf(termsOfService, indexSpanTerms + 1), termsCustomUrlId)
                    setSpanFrom(this, privacyPolicy, indexOf(privacyPolicy, indexSpanPolicy + 1), policyCustomUrlId)
                }

                val customText = ResourceHelper.getStringById(R.string.terms_custom_last)

                if (TextUtilsFrame.isNotEmpty(customText)) {
                    append(".").append(" ")
                    append(customText)
                }
            }

            textView.movementMethod = FrameLinkMovementMethod.getInstance()
            textView.setText(this, TextView.BufferType.SPANNABLE)
            // A transparent highlight keeps the tapped link from flashing a background colour.
            textView.setHighlightColor(ResourceHelper.getColorById(android.R.color.transparent))
        }
    }

    // Returns the start of the first match or -1 when the title is absent. Exclusive-exclusive
    // bounds keep later appends outside the span.
    private fun setSpan(builder: SpannableStringBuilder, string: String, urlId: Int): Int {
        val start = builder.toString().indexOf(string)
        if (start > -1) builder.setSpan(TermsClickableSpan(urlId), start, start + string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return start
    }

    // Same as setSpan, but starts the search at from and returns nothing.
    private fun setSpanFrom(builder: SpannableStringBuilder, string: String, from: Int, urlId: Int) {
        val start = builder.toString().indexOf(string, from)
        if (start > -1) builder.setSpan(TermsClickableSpan(urlId), start, start + string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Keeps the resource id and resolves the URL only when clicked; links are drawn in the paint's
    // link colour and underlined.
    private inner class TermsClickableSpan constructor(@param:StringRes private val clickUrlId: Int) : ClickableSpan() {

        override fun onClick(widget: View) {
            KeyboardUtils.hideKeyboard(activity)
            openUriProvider.openUrl(ResourceHelper.getStringById(clickUrlId))
        }

        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)
            textPaint.color = textPaint.linkColor
            textPaint.isUnderlineText = true
        }
    }

    // The built fragment gets its values as plain fields, not arguments, so only willSaveVariables
    // carries them across recreation.
    class Builder : BaseFragment.CoreBuilder<Builder, UserInfoFragment>() {

        private var providerInfo: ProviderInfo? = null
        private var formMode: Int? = null

        fun providerInfo(providerInfo: ProviderInfo): Builder {
            this.providerInfo = providerInfo
            return this
        }

        fun formMode(formMode: Int): Builder {
            this.formMode = formMode
            return this
        }

        override fun initClass(): Class<UserInfoFragment> {
            return UserInfoFragment::class.java
        }

        /**
         * providerInfo and formMode are copied after super.build has created the instance; unset
         * values stay null, which means update mode.
         */
        public override fun build(): UserInfoFragment {
            return super.build().apply {
                providerInfo = this@Builder.providerInfo
                formMode = this@Builder.formMode
            }
        }
    }
}

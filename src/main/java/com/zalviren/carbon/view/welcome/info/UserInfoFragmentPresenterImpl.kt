/*
 * Drives the user-info screen used both to finish sign-up and to edit an existing profile.
 * attachView loads the stored profile into the form, or fills it empty if loading fails, and
 * builds the Firebase interactor that continueSignUp relies on, so the view must be attached
 * first. Photos come from the picker (library or camera) and are uploaded immediately, or are
 * fetched from LinkedIn. continueSignUp and update copy the form's fields onto session data, push
 * them to the backend, save them in the session and reload the session before navigating. Every
 * subscription goes through addDisposable.
 */
package com.zalviren.carbon.view.welcome.info

import android.content.Intent
import android.net.Uri

import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.AccessToken
import com.zalviren.carbon.model.entity.FileUploadMetaDataHolder
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.ProviderInfo
import com.zalviren.carbon.model.entity.User
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractor
import com.zalviren.carbon.provider.manager.firebase.FirebaseAuthInteractorImpl
import com.zalviren.carbon.provider.manager.linkedin.LinkedInAuthInteractor
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.network.interactor.upload.UploadInteractor
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor
import com.google.firebase.auth.FirebaseUser
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.PermissionHelper
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl
import com.drarerex.imagepicker.PickerBuilder

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

class UserInfoFragmentPresenterImpl constructor(val sessionManager: SessionManager,
                                                        val userInteractor: UserInteractor,
                                                        val linkedInAuthInteractor: LinkedInAuthInteractor,
                                                        val telemetry: CarbonTelemetryListener,
                                                        var uploadInteractor: UploadInteractor)
    : BaseToolbarFragmentPresenterImpl<UserInfoFragmentView>(), UserInfoFragmentPresenter {

    /**
     * Assigned only in setUpGoogleClient, which runs from attachView; calling continueSignUp
     * before attachView throws UninitializedPropertyAccessException when signInToFirebase reads
     * it.
     */
    private lateinit var firebaseAuthInteractor: FirebaseAuthInteractor

    /**
     * Both picker launches share this listener, so every received image, whether from camera or
     * library, is uploaded without checking the request code.
     */
    private val onImageReceivedListener = PickerBuilder.OnImageReceivedListener { imageUri -> uploadFileToS3(imageUri) }

    private val onPermissionRefusedListener = PickerBuilder.OnPermissionRefusedListener {
        PermissionHelper.f(view.getSelf().baseActivity)
    }

    override fun attachView(view: UserInfoFragmentView, compositeDisposable: CompositeDisposable) {
        super.attachView(view, compositeDisposable)

        // On failure the form is still filled, with a null profile, and switched to the content
        // state, so the screen does not stay in a loading state.
        addDisposable(sessionManager.profileAsync
                .subscribeWith(object : WorkerDisposableSingleObserver<Profile>(view, false, false) {
                    override fun onSuccess(userProfile: Profile) {
                        super.onSuccess(userProfile)
                        prepareView(userProfile)
                    }

                    override fun onError(exception: Throwable) {
                        super.onError(exception)
                        prepareView()
                    }
                }))

        // Runs after the profile subscription is set up, and needs the view's activity, so it
        // cannot happen before super.attachView has stored the view.
        setUpGoogleClient()
    }

    /**
     * Mutates and returns the first argument itself; newProfile is only read. Only these eight
     * fields are copied, so any other Profile property keeps the target's value.
     */
    private fun copyProfileFields(profile: Profile, newProfile: Profile): Profile {
        return profile
                .apply {
                    pictureUrl = newProfile.pictureUrl
                    firstName = newProfile.firstName
                    lastName = newProfile.lastName
                    title = newProfile.title
                    company = newProfile.company
                    bio = newProfile.bio
                    placeId = newProfile.placeId
                    placeAddress = newProfile.placeAddress
                }
    }

    /**
     * Result is the stored profile as returned by ListUtils.c, with the editable fields
     * overwritten from the form; update sends this to the server.
     */
    private fun initProfile(newProfile: Profile): Single<Profile> {
        return sessionManager.profileAsync
                .flatMap { profile ->
                    //Clone the profile to make sure it's a new memory location
                    val clonedProfile = ListUtils.c(profile, Profile::class.java)
                    Single.just(clonedProfile)
                }
                .flatMap { profile -> Single.just(copyProfileFields(profile, newProfile)) }
    }

    /**
     * The return value of copyProfileFields is ignored because it edits user.profile in place, so
     * the emitted user already carries the form's edits.
     */
    private fun initUser(newProfile: Profile): Single<User> {
        return sessionManager.getUserAsync()
                .flatMap { user ->
                    //Clone the user to make sure it's a new memory location
                    val clonedUser = ListUtils.c(user, User::class.java)
                    Single.just(clonedUser)
                }
                .flatMap { user ->
                    copyProfileFields(user.profile, newProfile)
                    Single.just(user)
                }
    }

    fun prepareView(profile: Profile? = null) {
        view.fillUserInfo(profile)
        view.onContentState()
    }

    private fun setUpGoogleClient() {
        firebaseAuthInteractor = FirebaseAuthInteractorImpl(view.getSelf().baseActivity)
    }

    /**
     * Chooses the Firebase path from providerType. "password" uses signUpFirebase with the user's
     * email and returns its token directly. "sso", "linkedin.com" and "webex" use a custom token,
     * and "google.com" uses the Google account. Any other value, for example "facebook.com",
     * returns an error that fails the whole continueSignUp chain.
     */
    private fun signInToFirebase(user: User, commonProviderInfo: ProviderInfo): Single<AccessToken> {
        val isPassword = "password" == commonProviderInfo.providerType
        val accessTokenSingle: Single<AccessToken>
        if (isPassword) {
            accessTokenSingle = firebaseAuthInteractor.signUpFirebase(user.email,
                    commonProviderInfo.commonProviderInfo)
        } else {
            val signInFirebase: Single<FirebaseUser>
            when (commonProviderInfo.providerType) {
                "sso",
                "linkedin.com",
                "webex" -> signInFirebase = firebaseAuthInteractor
                        .signInWithCustomToken(commonProviderInfo.commonProviderInfo)
                "google.com" -> signInFirebase = firebaseAuthInteractor
                        .signInFirebaseWithAccount(commonProviderInfo.googleSignInAccount)
                else -> return Single.error(RuntimeException("Unknown Provider Type"))
            }
            accessTokenSingle = signInFirebase
                    .flatMap { firebaseUser ->
                        if (TextUtilsFrame.n(user.email)) {
                            firebaseAuthInteractor.updateCurrentUserEmail(user.email)
                        } else {
                            Single.just(firebaseUser)
                        }
                    }
                    .flatMap { firebaseUserChangedEmail -> firebaseAuthInteractor.accessToken }
        }

        return accessTokenSingle
    }

    /**
     * chooseFromLibrary passes 0 and takePhoto passes 1. Both register the same image and
     * permission-refused listeners.
     */
    private fun startPickerBuilder(requestCode: Int) {
        PickerBuilder(view.getSelf().baseActivity,
                requestCode)
                .c(onImageReceivedListener)
                .a(R.color.white)
                .d(onPermissionRefusedListener)
                .e()
    }

    private fun uploadFileToS3(imageUri: Uri) {
        // The metadata is the same for every profile image; only the app id is read at call time.
        val fileUploadMetaDataHolder = FileUploadMetaDataHolder(
                34,
                "app",
                CarbonAppInfoHelper.getAppId(),
                null,
                null,
                "profile")
        addDisposable(uploadInteractor
                .uploadUserProfileImage(view.getBaseActivity(),
                        imageUri,
                        fileUploadMetaDataHolder,
                        object : OnAsyncSetter<String> {
                            // The progress text may be null, and it is forwarded as-is to the
                            // uploading dialog.
                            override fun onStringResult(result: String?) {
                                super.onStringResult(result)
                                view.showUploadingDialog(result)
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(UploadFileToS3Observer<UserInfoFragmentPresenterImpl, UserInfoFragmentView>(this, view)))
    }

    override fun chooseFromLibrary() {
        startPickerBuilder(0)
    }

    override fun continueSignUp(newProfile: Profile, providerInfo: ProviderInfo) {
        // Order matters here: edit a copy of the user, sign in to Firebase, create the user on the
        // backend, save it in the session, reload the session, then track the signup. Any failure
        // stops the later steps.
        addDisposable(initUser(newProfile)
                .flatMap { user ->
                    signInToFirebase(user, providerInfo)
                            .flatMap { accessToken ->
                                with(user) {
                                    // The Firebase token is stored on the user before createUser,
                                    // so the backend request carries it.
                                    this.token = accessToken.token
                                    userInteractor.createUser(this, providerInfo)
                                }
                            }
                }
                .flatMap { user -> sessionManager.setUserAsyncV2(user) }
                .flatMapCompletable { user -> sessionManager.loadSession() }
                .concatWith(telemetry.trackSignupAsync(providerInfo.providerType!!)!!)
                .subscribeWith(object : WorkerDisposableCompletableObserver(view, true) {
                    override fun onComplete() {
                        super.onComplete()
                        view.goToSplash()
                    }
                }))
    }

    /**
     * Only logs. Picked images reach this presenter through onImageReceivedListener, not through
     * this method.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.a(this.TAG, "onActivityResult() called with: requestCode = $requestCode, resultCode = $resultCode" +
                ", data = $data")
    }

    override fun retrieveFromLinkedIn() {
        // The photo is requested only after logout completes. A successful URL is shown in the
        // view, and any failure in either step shows a snackbar naming LinkedIn.
        addDisposable(linkedInAuthInteractor
                .logout()
                .andThen(linkedInAuthInteractor.retrievePhoto())
                .subscribeWith(object : WorkerDisposableSingleObserver<String>(view, true, false) {
                    override fun onSuccess(url: String) {
                        super.onSuccess(url)
                        view.setPhotoUrl(url)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showSnackbarError(ResourceHelper.u(R.string.retrieving_from_provider_error, "LinkedIn"))
                    }
                }))
    }

    override fun takePhoto() {
        startPickerBuilder(1)
    }

    override fun update(newProfile: Profile) {
        // Copies the form onto the stored profile, then in order updates it on the server, saves
        // the server's result in the session, identifies it to telemetry and reloads the session.
        // goBack runs only if every step succeeds.
        addDisposable(initProfile(newProfile)
                .flatMap { profile -> userInteractor.updateProfile(profile) }
                .flatMap { profile -> sessionManager.setProfileAsync(profile) }
                .flatMapCompletable { profile -> telemetry.identifyAsync(profile)!! }
                .andThen(sessionManager.loadSession())
                .subscribeWith(object : WorkerDisposableCompletableObserver(view, true) {
                    override fun onComplete() {
                        super.onComplete()
                        view.goBack()
                    }
                }))
    }
}

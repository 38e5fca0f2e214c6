package com.zalviren.carbon.model.entity

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.io.Serializable

/**
 * How the user signs in: the provider ("password", "google.com", "linkedin.com", "sso", "webex"),
 * the provider's user id, and the secret it gave (the password or a custom token), or the Google
 * account, which is not kept when the info is saved.
 */
open class ProviderInfo(
    var providerType: String?,
    var providerUid: String?,
    var commonProviderInfo: String?,
    @Transient var googleSignInAccount: GoogleSignInAccount? = null,
) : Serializable

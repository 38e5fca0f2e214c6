package com.zalviren.carbon.model.entity

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * How the user signs in: the provider ("password", "google.com", "linkedin.com", "sso", "webex"),
 * the provider's user id, and the secret it gave (the password or a custom token), or the Google
 * account.
 */
open class ProviderInfo(
    var providerType: String?,
    var providerUid: String?,
    var commonProviderInfo: String?,
    var googleSignInAccount: GoogleSignInAccount? = null,
)

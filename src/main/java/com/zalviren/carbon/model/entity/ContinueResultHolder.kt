package com.zalviren.carbon.model.entity

/**
 * The outcome of the "continue with e-mail" check: whether the user still has to sign up, and the
 * sign-in provider to use.
 */
open class ContinueResultHolder(
    var isSignup: Boolean,
    var providerType: String?,
)

package com.zalviren.carbon.model.entity

/**
 * The token a Firebase sign-in returns.
 */
open class AccessToken(
    val token: String?,
)

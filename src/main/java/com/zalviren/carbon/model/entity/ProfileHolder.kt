/*
 * Wraps a single Profile so it can be passed around as one value.
 */
package com.zalviren.carbon.model.entity

data class ProfileHolder(
    val profile: Profile,
)

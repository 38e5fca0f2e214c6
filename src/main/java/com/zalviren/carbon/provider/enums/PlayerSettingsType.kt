/*
 * Plain enum with two player settings variants, AMAZON and VOD.
 */
package com.zalviren.carbon.provider.enums

enum class PlayerSettingsType {
    AMAZON, VOD
}

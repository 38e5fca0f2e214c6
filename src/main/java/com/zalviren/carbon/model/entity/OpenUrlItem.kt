package com.zalviren.carbon.model.entity

import io.realm.Realm

/**
 * Something that opens a link: the url, the platform to open it on ("inApp" opens it inside the
 * app), and the component it belongs to.
 */
interface OpenUrlItem {
    val url: String?
    val webPlatform: String?

    fun getComponent(realm: Realm): Component?
}

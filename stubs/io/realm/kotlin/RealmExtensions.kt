// Stand-in for Realm Java's Kotlin extensions (io.realm.kotlin), since Realm's native library cannot run on
// a desktop JVM: the reified where<T>() on a Realm.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)

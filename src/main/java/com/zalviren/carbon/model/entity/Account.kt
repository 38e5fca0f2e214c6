package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.zalviren.carbon.model.entity.jsonapi.AccountJsonApi
import com.drarerex.frame.provider.utils.TextUtilsFrame
import io.realm.RealmModel
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * A contact account of a profile (typeId says which: e-mail, phone, website, a social network…;
 * detail holds the address).
 */
@RealmClass
open class Account : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Index
    @Json(name = "profile_id")
    @SerializedName("profile_id")
    var profileId: Long = 0

    @Json(name = "type_id")
    @SerializedName("type_id")
    var typeId: Int = 0

    var detail: String? = null

    /**
     * The same account is the one with the same id (a copy of a stored account equals it).
     */
    override fun equals(other: Any?): Boolean = other is Account && other.id == id

    override fun hashCode(): Int = id.hashCode()

    companion object {
        /**
         * Entries without an id are dropped. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<AccountJsonApi>): List<Account> {
            val accountList = ArrayList<Account>()
            for (accountJsonApi in inputJsonApiList) {
                val id = accountJsonApi.id
                if (TextUtilsFrame.isNotEmpty(id)) {
                    accountList.add(Account().apply {
                        this.id = id.toLong()
                        profileId = accountJsonApi.profileId
                        typeId = accountJsonApi.typeId
                        detail = accountJsonApi.detail
                    })
                }
            }
            return accountList
        }
    }
}

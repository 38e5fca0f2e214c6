package com.zalviren.carbon.provider.helper

import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.utils.EmailChecker
import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Account
import com.zalviren.carbon.model.entity.jsonapi.AccountJsonApi
import com.zalviren.carbon.model.response.CarbonObjectDocument
import io.reactivex.rxjava3.core.Single

/**
 * Contact and social accounts of a profile (and an event's follow-us accounts): what each account
 * type is called, how its detail is entered and stored, and the link it opens.
 *
 * A social account stores the user name only; email and phone store the address or number, a
 * website its address.
 */
object AccountHelper {

    private enum class Kind { EMAIL, PHONE, WEBSITE, USER_NAME }

    /**
     * The account types by type id, declared in list order (getOrderValue).
     */
    private enum class AccountType(
        val typeId: Int,
        val visibleName: String,
        val kind: Kind,
        val linkPrefix: String,
        val drawableResource: Int
    ) {
        EMAIL(1, "Email", Kind.EMAIL, "mailto:", R.drawable.ic_account_email),
        PHONE(8, "Phone", Kind.PHONE, "tel:", R.drawable.ic_account_phone),
        WEBSITE(2, "Website", Kind.WEBSITE, "", R.drawable.ic_account_website),
        LINKEDIN(5, "LinkedIn", Kind.USER_NAME, "https://www.linkedin.com/in/", R.drawable.ic_account_linkedin),
        TWITTER(4, "Twitter", Kind.USER_NAME, "https://twitter.com/", R.drawable.ic_account_twitter),
        FACEBOOK(3, "Facebook", Kind.USER_NAME, "https://www.facebook.com/", R.drawable.ic_account_facebook),
        INSTAGRAM(6, "Instagram", Kind.USER_NAME, "https://www.instagram.com/", R.drawable.ic_account_instagram),
        YOUTUBE(7, "YouTube", Kind.USER_NAME, "https://www.youtube.com/", R.drawable.ic_account_youtube);

        companion object {
            /**
             * Unknown type ids are treated as websites.
             */
            fun of(typeId: Int): AccountType = values().firstOrNull { it.typeId == typeId } ?: WEBSITE
        }
    }

    private val PHONE_PATTERN = Regex("^\\+?[0-9 ()-]{3,}$")

    /**
     * Fails with a NullPointerException when the document holds no account.
     */
    @JvmStatic
    fun getAccountFromResponse(response: CarbonObjectDocument<AccountJsonApi>): Single<Account> =
        Single.fromCallable {
            val accountJsonApi = response.get() ?: throw NullPointerException("accountJsonApi is null")
            Account.fromJsonApi(listOf(accountJsonApi)).firstOrNull() ?: throw NullPointerException("account has no id")
        }

    @JvmStatic
    fun getVisibleName(typeId: Int): String = AccountType.of(typeId).visibleName

    @JvmStatic
    fun getOrderValue(typeId: Int): Int = AccountType.of(typeId).ordinal

    @JvmStatic
    fun getDrawableResource(typeId: Int): Int = AccountType.of(typeId).drawableResource

    /**
     * Type ids whose name contains the text, ignoring case.
     */
    @JvmStatic
    fun getTypeIdsByTypeName(typeName: String): Array<Int> =
        AccountType.values().filter { it.visibleName.contains(typeName.trim(), ignoreCase = true) }
            .map { it.typeId }.toTypedArray()

    /**
     * The link the account opens: mailto:/tel: for email and phone, the profile page for a social
     * account, the address for a website.
     */
    @JvmStatic
    fun getListItemOpenUrl(typeId: Int, detail: String?): String {
        val type = AccountType.of(typeId)
        val value = detail?.trim().orEmpty()
        return when (type.kind) {
            Kind.WEBSITE -> if (value.startsWith("http://") || value.startsWith("https://")) value else "https://$value"
            else -> type.linkPrefix + value
        }
    }

    /**
     * An event's follow-us account (isEventAccount) holds the link its organiser gave, which opens
     * as given when it is a web link.
     */
    @JvmStatic
    fun getListItemOpenUrl(typeId: Int, detail: String?, isEventAccount: Boolean): String =
        if (isEventAccount && detail != null && (detail.startsWith("http://") || detail.startsWith("https://"))) detail
        else getListItemOpenUrl(typeId, detail)

    /**
     * The detail as shared: the profile link of a social account, else the detail itself.
     */
    @JvmStatic
    fun getFullDetail(typeId: Int, detail: String?): String =
        if (AccountType.of(typeId).kind == Kind.USER_NAME) getListItemOpenUrl(typeId, detail) else detail.orEmpty()

    /**
     * The stored detail as put in the edit box.
     */
    @JvmStatic
    fun getPreFilledText(detail: String?, typeId: Int): String = detail.orEmpty()

    @JvmStatic
    fun getDialogTitle(): String = ResourceHelper.getString(R.string.account_dialog_title)

    @JvmStatic
    fun getDialogMessage(typeId: Int): String =
        ResourceHelper.getFormattedString(R.string.account_dialog_message, getVisibleName(typeId))

    @JvmStatic
    fun getDialogHint(typeId: Int): String = ResourceHelper.getString(
        when (AccountType.of(typeId).kind) {
            Kind.EMAIL -> R.string.account_hint_email
            Kind.PHONE -> R.string.account_hint_phone
            Kind.WEBSITE -> R.string.account_hint_website
            Kind.USER_NAME -> R.string.account_hint_user_name
        }
    )

    @JvmStatic
    fun isRealDetailValid(input: String, typeId: Int): Boolean {
        val detail = getRealDetail(input, typeId)
        return when (AccountType.of(typeId).kind) {
            Kind.EMAIL -> EmailChecker.a(detail)
            Kind.PHONE -> PHONE_PATTERN.matches(detail)
            Kind.WEBSITE -> detail.isNotEmpty() && !detail.contains(' ')
            Kind.USER_NAME -> detail.isNotEmpty() && !detail.contains(' ') && !detail.contains('/')
        }
    }

    /**
     * What is stored for the typed text: trimmed; for a social account the user name, also when a
     * profile link or "@name" is typed.
     */
    @JvmStatic
    fun getRealDetail(input: String, typeId: Int): String {
        val type = AccountType.of(typeId)
        var detail = input.trim()
        if (type.kind == Kind.USER_NAME) {
            val host = type.linkPrefix.removePrefix("https://www.").removePrefix("https://").substringBefore('/')
            if (detail.contains(host)) {
                detail = detail.trimEnd('/').substringAfterLast('/')
            }
            detail = detail.removePrefix("@")
        }
        return detail
    }
}

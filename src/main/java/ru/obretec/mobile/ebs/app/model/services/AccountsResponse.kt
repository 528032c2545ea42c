package ru.obretec.mobile.ebs.app.model.services

import com.google.gson.annotations.SerializedName
import ru.obretec.mobile.ebs.app.model.accounts.Account

/**
 * Body of rest/marketplace.categories.list; null when "result" is absent.
 */
data class AccountsResponse(
    @SerializedName("result")
    val accounts: List<Account>? = null
)

package ru.obretec.mobile.ebs.app.model.services

import com.google.gson.annotations.SerializedName

/**
 * Body of rest/marketplace.services.list; null when "result" is absent.
 */
data class DocumentsResponse(
    @SerializedName("result")
    val items: List<BankService>? = null
)

package ru.obretec.mobile.ebs.app.model.services

import com.google.gson.annotations.SerializedName

/**
 * A service of one category from rest/marketplace.services.list. The keys follow the ones of the
 * marketplace offers; logo is a path on the portal host, the links open the partner's service.
 */
data class BankService(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("organization")
    val organization: String? = null,
    @SerializedName("bank_name")
    val bankName: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("icon")
    val logo: String? = null,
    @SerializedName("primary_link")
    val primaryLink: String? = null,
    @SerializedName("secondary_link")
    val secondaryLink: String? = null,
    @SerializedName("conditions")
    val conditions: List<Condition>? = null
) {

    /**
     * One line of the service card: a value (title) over its caption (message).
     */
    data class Condition(
        @SerializedName("field_value")
        val title: String? = null,
        @SerializedName("field_name")
        val message: String? = null
    )
}

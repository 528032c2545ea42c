package ru.obretec.mobile.ebs.app.model.accounts

import com.google.gson.annotations.SerializedName

/**
 * A bank service category from rest/marketplace.categories.list. The keys follow the ones of the
 * marketplace offers (id, name, icon); imageUrl is a path on the portal host.
 */
data class Account(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val title: String? = null,
    @SerializedName("icon")
    val imageUrl: String? = null
)

package ru.obretec.mobile.ebs.common.model.support

import com.google.gson.annotations.SerializedName
import ru.obretec.mobile.ebs.support.model.about.FaqCategory

/**
 * Тело ответа GET rest/faq.list.
 */
data class FaqCategoriesResponse(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("categories")
    val categories: List<FaqCategory>? = null
)

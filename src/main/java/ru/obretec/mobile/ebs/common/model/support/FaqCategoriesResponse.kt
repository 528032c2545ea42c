package ru.obretec.mobile.ebs.common.model.support

import com.google.gson.annotations.SerializedName
import ru.obretec.mobile.ebs.app.model.ask.FaqCategories

/**
 * Body of rest/faq.list; categories stays null when "result" is absent.
 */
data class FaqCategoriesResponse(
    @SerializedName("result")
    val categories: FaqCategories? = null
)

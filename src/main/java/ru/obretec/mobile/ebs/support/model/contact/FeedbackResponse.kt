package ru.obretec.mobile.ebs.support.model.contact

import com.google.gson.annotations.SerializedName

/**
 * Ответ на оценку работы поддержки.
 */
data class FeedbackResponse(
    @SerializedName("status")
    val status: String? = null
)

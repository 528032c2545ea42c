package ru.obretec.mobile.ebs.support.model.about

import com.google.gson.annotations.SerializedName

/**
 * Ответ сервера на обращение в поддержку (POST rs/request/tech), e.g. {"status": "ok"}.
 */
data class AskQuestionResponse(
    @SerializedName("status")
    val status: String? = null
)

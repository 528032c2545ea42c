package verification.model

import com.google.gson.annotations.SerializedName

/**
 * Процесс проверки живости: действия сессии по порядку. Хранится в KeyStorage как JSON и при
 * загрузке уходит частью `liveness_action` ([livenessAction], с записанными длительностями шагов).
 */
data class ActionRequest(
    @SerializedName("session_id") var sessionId: String? = null,
    @SerializedName("liveness_action") var livenessAction: MutableList<LivenessAction> = mutableListOf()
)

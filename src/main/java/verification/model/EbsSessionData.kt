package verification.model

import com.google.gson.annotations.SerializedName

/**
 * Ответ `api/v1/verifications/{sessionId}/negotiate`: сессия записи и действия проверки живости.
 */
data class EbsSessionData(
    @SerializedName("session_id") val sessionId: String? = null,
    @SerializedName("liveness_actions") val livenessActions: List<LivenessAction>? = null,
    @SerializedName("expires_at") val expiresAt: Long? = null
)

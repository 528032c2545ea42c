package verification.model

import com.google.gson.annotations.SerializedName

/**
 * Одно действие проверки живости из ответа negotiate: `type` MOVE (с движением в [action]), TEXT
 * (с цифрами в [text]) или FINISH; [duration] — сколько длится шаг, в миллисекундах. После записи
 * шага [duration] заменяется фактическим временем шага.
 */
data class LivenessAction(
    @SerializedName("type") var type: String? = null,
    @SerializedName("action") var action: String? = null,
    @SerializedName("text") var text: String? = null,
    @SerializedName("duration") var duration: Long? = null
) {
    /** Задержка до следующего опроса: длительность шага в миллисекундах. */
    fun delay(): Long = duration ?: 0L
}

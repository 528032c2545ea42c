package verification.ebs.mapper

import verification.model.ActionRequest
import verification.model.EbsSessionData

object EbsResultFactory {

    /** Ответ negotiate в процесс записи: действия копируются, чтобы запись шагов их не меняла. */
    @JvmStatic
    fun toActionRequest(data: EbsSessionData): ActionRequest =
        ActionRequest(
            sessionId = data.sessionId,
            livenessAction = data.livenessActions.orEmpty().map { it.copy() }.toMutableList()
        )
}

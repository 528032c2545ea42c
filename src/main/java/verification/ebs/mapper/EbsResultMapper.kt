package verification.ebs.mapper

import verification.model.ActionRequest
import verification.model.EbsVerificationEvent

object EbsResultMapper {

    /** Действие шага [stepIndex]; за пределами списка — пустое событие. */
    @JvmStatic
    fun toVerificationEvent(request: ActionRequest, stepIndex: Int): EbsVerificationEvent =
        EbsVerificationEvent(stepIndex, request.livenessAction.getOrNull(stepIndex))

    /** Записывает фактическую длительность шага [stepIndex] в миллисекундах. */
    @JvmStatic
    fun recordStep(request: ActionRequest, stepIndex: Int, durationMs: Int) {
        request.livenessAction.getOrNull(stepIndex)?.duration = durationMs.toLong()
    }
}

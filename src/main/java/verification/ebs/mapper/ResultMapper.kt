/*
 * Turns a recording step event into the instruction the screen shows. MOVE actions get a movement
 * picture and a matching title, and TEXT steps show the digits to read. FINISH marks the end of
 * recording, and any other type gives the empty default EbsResult. The step's duration is passed
 * on in milliseconds as an Int.
 */
package verification.ebs.mapper

import verification.model.EbsResult
import verification.model.EbsVerificationEvent
import verification.model.InstructionType
import verification.model.RecordStep

object ResultMapper {

    /**
     * Событие шага в инструкцию экрана. При [swapLeftRight] повороты влево и вправо меняются
     * местами: фронтальная камера показывает пользователя зеркально.
     */
    @JvmStatic
    fun toResult(event: EbsVerificationEvent, swapLeftRight: Boolean): EbsResult {
        // An empty event yields a NONE action with duration 0, which falls through to the else
        // branch.
        val action = event.action()
        // A null duration gives 0; toInt keeps only the low 32 bits of the Long delay.
        val duration = action.delay().toInt()
        return when (action.type) {
            EbsVerificationEvent.MOVE -> {
                val step = toRecordStep(action.action, swapLeftRight)
                EbsResult(InstructionType.MOVE_INSTRUCTIONS, step, moveTitle(step), "", duration)
            }
            EbsVerificationEvent.TEXT ->
                EbsResult(InstructionType.TEXT_INSTRUCTIONS, RecordStep.UNKNOWN, TEXT_TITLE, action.text.orEmpty(), duration)
            EbsVerificationEvent.FINISH ->
                EbsResult(InstructionType.FINISH_INSTRUCTIONS, RecordStep.UNKNOWN, "", "", duration)
            else -> EbsResult()
        }
    }

    private fun toRecordStep(name: String?, swapLeftRight: Boolean): RecordStep {
        // The match is on the exact enum name, so a null or unrecognised movement becomes UNKNOWN.
        // For example, "TURN_LEFT" with swapLeftRight set yields TURN_RIGHT.
        val step = RecordStep.values().firstOrNull { it.name == name } ?: RecordStep.UNKNOWN
        return when {
            !swapLeftRight -> step
            step == RecordStep.TURN_LEFT -> RecordStep.TURN_RIGHT
            step == RecordStep.TURN_RIGHT -> RecordStep.TURN_LEFT
            else -> step
        }
    }

    private fun moveTitle(step: RecordStep): String = when (step) {
        RecordStep.TURN_RIGHT -> "Медленно поверните голову вправо"
        RecordStep.TURN_LEFT -> "Медленно поверните голову влево"
        RecordStep.TURN_UP -> "Медленно поднимите голову вверх"
        RecordStep.TURN_DOWN -> "Медленно опустите голову вниз"
        RecordStep.RAISE_EYEBROW -> "Поднимите брови"
        RecordStep.SMILE -> "Улыбнитесь"
        RecordStep.BLINK -> "Моргните"
        RecordStep.UNKNOWN -> "Смотрите в камеру"
    }

    private const val TEXT_TITLE = "Произнесите цифры вслух"
}

package verification.model

/**
 * Текущий шаг записи: его номер [step] и действие; за последним действием идёт пустое (NONE).
 */
class EbsVerificationEvent(private val step: Int, private val action: LivenessAction?) {

    fun step(): Int = step

    fun action(): LivenessAction = action ?: LivenessAction(type = NONE, duration = 0L)

    fun isEmpty(): Boolean = action == null

    companion object {
        const val MOVE = "MOVE"
        const val TEXT = "TEXT"
        const val FINISH = "FINISH"
        const val NONE = "NONE"
    }
}

package verification.model

/**
 * Инструкция текущего шага записи биометрии. [duration] is how long the step lasts, [title] and
 * [description] are what the screen shows (for a TEXT step the digits to read aloud).
 */
data class EbsResult(
    var instructionType: InstructionType = InstructionType.NONE_INSTRUCTIONS,
    var animation: RecordStep = RecordStep.UNKNOWN,
    var title: String = "",
    var description: String = "",
    var duration: Int = 0
)

package verification.model

/**
 * Вид инструкции записи: движение (MOVE), чтение цифр вслух (TEXT), конец записи (FINISH) или
 * отсутствие инструкции (NONE).
 */
enum class InstructionType {
    MOVE_INSTRUCTIONS,
    TEXT_INSTRUCTIONS,
    FINISH_INSTRUCTIONS,
    NONE_INSTRUCTIONS
}

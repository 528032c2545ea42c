package verification.model

/**
 * Движение, которое пользователь выполняет на шаге записи. UNKNOWN is the step of an empty
 * instruction and of any movement the app has no picture for.
 */
enum class RecordStep {
    TURN_RIGHT,
    TURN_LEFT,
    RAISE_EYEBROW,
    SMILE,
    BLINK,
    TURN_DOWN,
    TURN_UP,
    UNKNOWN
}

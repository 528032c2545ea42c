package app.registration.model

/**
 * Событие регистрации
 */
data class RegistrationEvent(
    /**
     * Код события
     */
    val eventCode: Int,

    /**
     * Режим приложения
     */
    val isApplicationMode: Boolean
) {

}

package app.registration.model

import app.person.model.Person

/**
 * Информация об учетной записи и регистрации пользователя
 */
data class UserInfo(
    /**
     * Информация об учетной записи
     */
    val person: Person,

    /**
     * Информация о регистрации
     */
    val registrationStatus: RegistrationStatus
)

package app.registration.model

/**
 * Returned by createRegistration; confirmRegistration takes it back as input.
 */
data class NewRegistrationResponse(

    /**
     * УРЛ страницы входа ЕСИА
     */
    val esiaUrl: String,

    /**
     * УРЛ возврата с входа ЕСИА
     */
    val esiaRedirectUrl: String
)

package ru.obretec.mobile.ebs.domain.model.form

/**
 * The user-not-registered form as the fragment reads it from its fields: the user's contacts, when
 * the office was visited, the checked problems joined into [message] and the free text
 * [sourceMessage].
 */
data class BankRequestForm(
    val userName: String,
    val userEmail: String,
    val userPhoneNumber: String,
    val visitDate: String,
    val timeVisit: String,
    val message: String,
    val sourceMessage: String
) {
    val name: String get() = userName
    val email: String get() = userEmail
    val phone: String get() = userPhoneNumber
    val date: String get() = visitDate
    val time: String get() = timeVisit
}

/**
 * Every field the validator requires holds something: name, e-mail, phone, date and time.
 * The full checks run on submit through UserRegistrationValidator.
 */
val BankRequestForm.isValid: Boolean
    get() = listOf(name, email, phone, date, time).none { it.isBlank() }

/*
 * Contract for checking a bank request form's name, email, phone, date and time. It offers a
 * combined check, the cached outcome of that check and an error message for each field.
 */
package ru.obretec.mobile.ebs.validation.userregistration

import ru.obretec.mobile.ebs.domain.model.form.BankRequestForm

interface UserRegistrationValidator {

  fun validate(bankRequestForm: BankRequestForm): Boolean

  fun isValid(): Boolean

  fun validateName(name: String): Boolean

  fun validateEmail(email: String): Boolean

  fun validatePhone(phoneNumber: String): Boolean

  fun validateDate(date: String): Boolean

  fun validateTime(time: String): Boolean

  fun getNameError(): String?

  fun getEmailError(): String?

  fun getPhoneError(): String?

  fun getDateError(): String?

  fun getTimeError(): String?
}

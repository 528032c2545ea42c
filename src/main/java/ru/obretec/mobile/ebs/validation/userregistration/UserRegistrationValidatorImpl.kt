/*
 * Validates a bank request form field by field. The first failed rule of a field maps to a string
 * resource id, which is resolved through ResourceManager, and the text, or null, goes into that
 * field's error property. validate runs all five checks and keeps their conjunction for isValid.
 * The getters return what the latest check of each field left.
 */
package ru.obretec.mobile.ebs.validation.userregistration

import app.cache.ResourceManager

import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.domain.model.form.BankRequestForm
import ru.obretec.mobile.ebs.validation.containsSurrogatePairs
import ru.obretec.mobile.ebs.validation.isNotBlank
import ru.obretec.mobile.ebs.validation.isRussianName
import ru.obretec.mobile.ebs.validation.isValidEmail

class UserRegistrationValidatorImpl(private val resourceManager: ResourceManager) : UserRegistrationValidator {

  /**
   * Unlike the ask-question validator, this starts false, so isValid fails until validate
   * succeeds.
   */
  private var valid: Boolean = false

  private var nameError: String? = null
  private var emailError: String? = null
  private var phoneError: String? = null
  private var dateError: String? = null
  private var timeError: String? = null

  override fun getNameError(): String? {
    return nameError
  }

  override fun validateEmail(email: String): Boolean {
    // Surrogate pairs are tested before the pattern here, so an address containing an emoji gets
    // the forbidden-symbols message.
    val errorId = when {
      !email.isNotBlank() -> R.string.ask_question_email_empty_error
      email.containsSurrogatePairs() -> R.string.ask_question_forbidden_symbols
      !email.isValidEmail() -> R.string.ask_question_email_format_error
      else -> null
    }

    // A null id clears any earlier error, so a corrected field stops reporting it.
    emailError = errorId?.let { resourceManager.getString(it) }
    return emailError == null
  }

  override fun validateName(name: String): Boolean {
    val errorId: Int? = when {
      !name.isNotBlank() -> R.string.ask_question_your_name_empty_error
      !name.isRussianName() -> R.string.user_not_registered_incorrect_name_error
      else -> null
    }

    nameError = errorId?.let { resourceManager.getString(it) }
    return nameError == null
  }

  override fun getEmailError(): String? {
    return emailError
  }

  override fun validate(bankRequestForm: BankRequestForm): Boolean {
    // Infix and does not short-circuit, so every check runs and all five error properties are
    // refreshed.
    valid = (validateName(bankRequestForm.name)
        and validateEmail(bankRequestForm.email)
        and validatePhone(bankRequestForm.phone)
        and validateDate(bankRequestForm.date)
        and validateTime(bankRequestForm.time)
        )
    return isValid()
  }

  override fun validatePhone(phoneNumber: String): Boolean {
    val errorId = when {
      phoneNumber.isBlank() -> R.string.user_not_registered_phone_number_empty_error
      // Length must be exactly 16: a 15- or 17-character value gets the incorrect-number message,
      // and which characters it holds is not checked.
      phoneNumber.length != 16 -> R.string.user_not_registered_phone_number_incorrect_error
      else -> null
    }

    phoneError = errorId?.let { resourceManager.getString(it) }
    return phoneError == null
  }

  override fun getDateError(): String? {
    return dateError
  }

  override fun getPhoneError(): String? {
    return phoneError
  }

  override fun validateDate(date: String): Boolean {
    val errorId = when {
      // Only emptiness is checked; any non-blank text is accepted as a date.
      date.isBlank() -> R.string.user_not_registered_date_empty_error
      else -> null
    }

    dateError = errorId?.let { resourceManager.getString(it) }
    return dateError == null
  }

  override fun isValid(): Boolean {
    return valid
  }

  override fun validateTime(time: String): Boolean {
    val errorId = when {
      time.isBlank() -> R.string.user_not_registered_time_empty_error
      else -> null
    }

    timeError = errorId?.let { resourceManager.getString(it) }
    return timeError == null
  }

  override fun getTimeError(): String? {
    return timeError
  }
}

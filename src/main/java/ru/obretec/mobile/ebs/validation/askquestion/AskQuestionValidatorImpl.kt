/*
 * Validates ask-question form fields and turns the first failed rule of each field into a
 * localized message from ResourceManager, stored in a property for that field. Each validateX call
 * overwrites that field's error, or sets it to null on success, and derives its Boolean result
 * from it. validate runs all three checks and caches the combined outcome for isValid. The getters
 * return whatever the latest check left, so they mean something only after a check has run.
 */
package ru.obretec.mobile.ebs.validation.askquestion

import androidx.annotation.StringRes

import app.cache.ResourceManager

import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.validation.containsSurrogatePairs
import ru.obretec.mobile.ebs.validation.isLongerThan
import ru.obretec.mobile.ebs.validation.isNotBlank
import ru.obretec.mobile.ebs.validation.isRussianName
import ru.obretec.mobile.ebs.validation.isValidEmail

class AskQuestionValidatorImpl(private val resourceManager: ResourceManager) : AskQuestionValidator {

    /**
     * Starts true, so isValid reports success before validate has ever been called.
     */
    private var valid = true

    private var nameError: String? = null
    private var emailError: String? = null
    private var messageError: String? = null

    private fun setEmailError(@StringRes stringId: Int) {
        emailError = resourceManager.getString(stringId)
    }

    private fun setMessageError(@StringRes stringId: Int) {
        messageError = resourceManager.getString(stringId)
    }

    private fun setNameError(@StringRes stringId: Int) {
        nameError = resourceManager.getString(stringId)
    }

    override fun getNameError(): String? =
        nameError

    override fun validateEmail(email: String): Boolean {
        // Branches are tried in order and only the first failing rule is reported: an empty string
        // gets the empty error, never the format error.
        when {
            email.isNotBlank().not() ->
                setEmailError(R.string.ask_question_email_empty_error)

            email.isValidEmail().not() ->
                setEmailError(R.string.ask_question_email_format_error)

            email.containsSurrogatePairs() ->
                setEmailError(R.string.ask_question_forbidden_symbols)

            // Length is checked last, so a 70-character address that matches the pattern still
            // fails here with the length message.
            email.isLongerThan(64) ->
                setEmailError(R.string.ask_question_text_error_length)

            else -> emailError = null
        }
        return emailError == null
    }

    override fun validateName(name: String): Boolean {
        when {
            name.isNotBlank().not() ->
                setNameError(R.string.ask_question_your_name_empty_error)

            name.isRussianName().not() ->
                setNameError(R.string.ask_question_name_format_error)

            name.isLongerThan(64) ->
                setNameError(R.string.ask_question_text_error_length)

            else -> nameError = null
        }
        return nameError == null
    }

    override fun getEmailError(): String? =
        emailError

    /**
     * Results go into locals before they are combined, so all three checks run and every error
     * property is refreshed even when the name fails.
     */
    override fun validate(askQuestionValues: AskQuestionValues): Boolean {
        val validName = validateName(askQuestionValues.name)
        val validEmail = validateEmail(askQuestionValues.email)
        val validMessage = validateMessage(askQuestionValues.message)

        valid = validName && validEmail && validMessage

        return isValid()
    }

    override fun validateMessage(message: String): Boolean {
        when {
            message.isNotBlank().not() ->
                setMessageError(R.string.ask_question_your_message_empty_error)

            // Exactly 2000 characters passes; 2001 fails.
            message.isLongerThan(2000) ->
                setMessageError(R.string.ask_question_message_length)

            else -> messageError = null
        }
        return messageError == null
    }

    override fun getMessageError(): String? =
        messageError

    fun isValid(): Boolean = valid
}

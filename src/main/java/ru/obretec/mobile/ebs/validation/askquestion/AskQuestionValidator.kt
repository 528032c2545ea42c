/*
 * Checks the name, email and message of an ask-question form, singly or all at once, and exposes
 * an error message for each field.
 */
package ru.obretec.mobile.ebs.validation.askquestion

import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues

interface AskQuestionValidator {

    fun validate(askQuestionValues: AskQuestionValues): Boolean

    fun validateName(name: String): Boolean

    fun validateEmail(email: String): Boolean

    fun validateMessage(message: String): Boolean

    fun getNameError(): String?

    fun getEmailError(): String?

    fun getMessageError(): String?

}

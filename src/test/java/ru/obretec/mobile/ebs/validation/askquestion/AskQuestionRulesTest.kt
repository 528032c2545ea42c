/*
 * Unit tests of AskQuestionValidatorImpl, which keeps the last error for each field and exposes it
 * through getters. A fake ResourceManager turns each resource id into its decimal text, so an
 * error read back compares directly with the R.string id.
 */
package ru.obretec.mobile.ebs.validation.askquestion

import app.cache.ResourceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues

/** The ask-a-question form's rules: each field's error, and a form valid only when every field is. */
class AskQuestionRulesTest {
    private val names = object : ResourceManager {
        override fun getString(resId: Int) = resId.toString()
        override fun getFormattedString(resId: Int, vararg formatArgs: Any) = resId.toString()
        // Raw resources throw here, so a validation path that opened one would fail the test.
        override fun openRawResourceByName(resName: String) = throw UnsupportedOperationException()
    }
    /**
     * JUnit makes a new test instance per test method, so errors left by one test never reach
     * another.
     */
    private val validator = AskQuestionValidatorImpl(names)

    @Test
    fun eachFieldGetsItsOwnError() {
        assertFalse(validator.validate(AskQuestionValues(name = "", email = "ivan@mail", message = "x".repeat(2001))))
        assertEquals(R.string.ask_question_your_name_empty_error.toString(), validator.getNameError())
        assertEquals(R.string.ask_question_email_format_error.toString(), validator.getEmailError())
        assertEquals(R.string.ask_question_message_length.toString(), validator.getMessageError())

        // Calling validateName alone replaces the empty-name error with the format error, since
        // "Ivan" is Latin.
        assertFalse(validator.validateName("Ivan"))
        assertEquals(R.string.ask_question_name_format_error.toString(), validator.getNameError())
    }

    @Test
    fun aFullFormIsValidAndClearsEarlierErrors() {
        validator.validate(AskQuestionValues(name = "", email = "", message = ""))
        assertTrue(validator.validate(AskQuestionValues(name = "Иван Иванов", email = "ivan@mail.example", message = "Вопрос")))
        assertNull(validator.getNameError())
        assertNull(validator.getEmailError())
        assertNull(validator.getMessageError())
    }
}

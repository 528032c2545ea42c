/*
 * Builds a support message from a bank request form and submits it through SupportRepository,
 * using the current session event value as the product tag in both steps. Submission turns a
 * non-OK status into a send-failure error, then applies error mapping and scheduler setup to the
 * result.
 */
package ru.obretec.mobile.ebs.u0.ask

import io.reactivex.Single
import io.reactivex.functions.Function
import app.cache.ResourceManager
import app.rx.Schedulers
import app.rx.applySchedulers
import app.rx.mapErrors as handleErrors
import app.auth.state.SessionState
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.u0.support.SupportRepository
import ru.obretec.mobile.ebs.support.model.about.AskQuestionResponse
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.support.model.about.MessageStatus
import ru.obretec.mobile.ebs.domain.model.form.BankRequestForm

class QuestionSenderImpl(
    private val schedulers: Schedulers,
    private val aboutRepository: SupportRepository,
    private val appInteractor: SessionState,
    private val resourceManager: ResourceManager
) : QuestionSender {

    // Fails unless the response status equals the OK status (case-insensitive on the response side)
    private object StatusChecker : Function<AskQuestionResponse, AskQuestionResponse> {
        /**
         * A null status also fails, because the safe call yields null and never matches the OK
         * value.
         */
        override fun apply(response: AskQuestionResponse): AskQuestionResponse {
            return response.takeIf { it.status?.toLowerCase() == MessageStatus.OK.value } ?: throw EbsExceptionFactory.sendFailed()
        }
    }

    /**
     * StatusChecker runs before handleErrors, so its send-failure exception reaches the same error
     * mapping as repository errors. The attachment is always empty here.
     */
    override fun sendQuestion(values: AskQuestionValues): Single<AskQuestionResponse> {
        val productTag = appInteractor.lastEvent.value
        return aboutRepository.sendQuestion(productTag, values, "")
            .map(StatusChecker)
            .handleErrors()
            .applySchedulers(schedulers)
    }

    override fun buildQuestion(
        values: BankRequestForm,
        bankName: String,
        bankAddress: String
    ): AskQuestionValues {
        val phone = values.phone
        val email = values.email
        // The form asks for no telegram contact.
        val telegram = ""
        val productTag = appInteractor.lastEvent.value
        // Arguments fill the format placeholders by position, so reordering them here or in the
        // string resource changes the message text.
        val messageText = resourceManager.getFormattedString(
            R.string.user_not_registered_request_note_format,
            productTag,
            bankName,
            bankAddress,
            values.visitDate,
            values.timeVisit,
            values.message,
            values.sourceMessage
        )
        // The name goes through unchanged; only the message is rewritten.
        return AskQuestionValues(name = values.name, phone = phone, telegram = telegram, email = email, message = messageText)
    }
}

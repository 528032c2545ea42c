/*
 * Contract for support questions: buildQuestion turns a bank request form, bank name and address
 * into question values that sendQuestion can then submit.
 */
package ru.obretec.mobile.ebs.u0.ask

import io.reactivex.Single
import ru.obretec.mobile.ebs.support.model.about.AskQuestionResponse
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.domain.model.form.BankRequestForm

interface QuestionSender {
    fun sendQuestion(values: AskQuestionValues): Single<AskQuestionResponse>

    fun buildQuestion(
            values: BankRequestForm,
            bankName: String,
            bankAddress: String
    ): AskQuestionValues
}

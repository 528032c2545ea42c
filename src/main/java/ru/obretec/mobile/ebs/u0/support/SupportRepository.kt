/*
 * Abstraction over support data: FAQ categories, question submission and support rating, each
 * delivered as a Single.
 */
package ru.obretec.mobile.ebs.u0.support

import io.reactivex.Single
import ru.obretec.mobile.ebs.support.model.about.AskQuestionResponse
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.support.model.about.FaqCategories
import ru.obretec.mobile.ebs.support.model.contact.FeedbackResponse
import ru.obretec.mobile.ebs.support.model.contact.SupportRating

interface SupportRepository {
    fun getFaqCategories(): Single<FaqCategories>
    /**
     * programId authorizes the request, since CachedSupportRepository uses it as a bearer token.
     * QuestionSenderImpl passes an empty attachment.
     */
    fun sendQuestion(
        programId: String,
        askQuestionValues: AskQuestionValues,
        attachment: String
    ): Single<AskQuestionResponse>

    fun rateSupport(programId: String, supportRating: SupportRating): Single<FeedbackResponse>

}

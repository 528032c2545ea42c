package ru.obretec.mobile.ebs.u0.support

import io.reactivex.Single
import ru.obretec.mobile.ebs.app.model.ask.AskQuestionResponse
import ru.obretec.mobile.ebs.app.model.ask.AskQuestionValues
import ru.obretec.mobile.ebs.app.model.ask.FaqCategories
import ru.obretec.mobile.ebs.app.model.rating.FeedbackResponse
import ru.obretec.mobile.ebs.app.model.rating.SupportRating

interface SupportRepository {
    fun getFaqCategories(): Single<FaqCategories>
    /**
     * In the cached implementation programId becomes the bearer header, and attachment is
     * forwarded unchanged as a request field.
     */
    fun sendQuestion(
        programId: String,
        askQuestionValues: AskQuestionValues,
        attachment: String
    ): Single<AskQuestionResponse>

    fun rateSupport(programId: String, supportRating: SupportRating): Single<FeedbackResponse>

}

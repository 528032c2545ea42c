package ru.obretec.mobile.ebs.u0.support

import io.reactivex.Single
import io.reactivex.functions.Function
import lib.kit.base.core.platform.services.Cache
import retrofit2.Response
import ru.obretec.ebs.common.network.AuthHeaders
import ru.obretec.ebs.common.network.isSuccessfulOrRedirect
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.mobile.ebs.app.model.ask.AskQuestionResponse
import ru.obretec.mobile.ebs.app.model.ask.AskQuestionValues
import ru.obretec.mobile.ebs.app.model.ask.FaqCategories
import ru.obretec.mobile.ebs.app.model.rating.FeedbackResponse
import ru.obretec.mobile.ebs.app.model.rating.SupportRating
import ru.obretec.mobile.ebs.network.api.BankServicesApi

class CachedSupportRepository(
    private val api: BankServicesApi,
    private val cache: Cache
) : SupportRepository {

    private object SendMessageResultMapper : Function<Response<AskQuestionResponse>, AskQuestionResponse> {
        /**
         * Any response rejected by isSuccessfulOrRedirect becomes an exception built from that
         * Retrofit response.
         */
        override fun apply(response: Response<AskQuestionResponse>): AskQuestionResponse? {
            if (!response.isSuccessfulOrRedirect()) {
                throw EbsExceptionFactory.fromRetrofitResponse(response)
            }
            return response.body()
        }
    }

    override fun getFaqCategories(): Single<FaqCategories> {
        // Categories are cached under this method's name
        val cachedResult = cache.get(::getFaqCategories.name) as FaqCategories?
        if (cachedResult != null) {
            // A hit returns without a network call, and nothing in this class removes the entry.
            return Single.fromCallable { cachedResult }
        }

        return api.getStoriesPages().map { faqCategoriesStory ->
            val result = faqCategoriesStory.categories ?: FaqCategories()
            // A missing categories object is cached as an empty FaqCategories, so later calls also
            // skip the network.
            cache.put(::getFaqCategories.name, result)
            return@map result
        }
    }

    override fun sendQuestion(
        programId: String,
        askQuestionValues: AskQuestionValues,
        attachment: String
    ): Single<AskQuestionResponse> {
        // Fields are positional: email, message, phone, telegram, attachment. This order must
        // match the API method's parameters.
        return api.sendTechRequest(
            AuthHeaders.bearerHeader(programId),
            askQuestionValues.email,
            askQuestionValues.message,
            askQuestionValues.phone,
            askQuestionValues.telegram,
            attachment
        ).map(SendMessageResultMapper)
    }

    override fun rateSupport(
        programId: String,
        supportRating: SupportRating
    ): Single<FeedbackResponse> {
        return Single.just(FeedbackResponse("ok"))
    }

}

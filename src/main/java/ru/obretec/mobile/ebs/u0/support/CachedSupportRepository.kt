/*
 * Implements SupportRepository over BankServicesApi and keeps FAQ categories in a shared cache
 * after the first successful load. Question sending wraps the values in a bearer-authorized
 * request and turns unsuccessful HTTP responses into exceptions. Support rating answers locally.
 */
package ru.obretec.mobile.ebs.u0.support

import io.reactivex.Single
import io.reactivex.functions.Function
import app.cache.Cache
import retrofit2.Response
import ru.obretec.ebs.common.network.AuthHeaders
import ru.obretec.ebs.common.network.isSuccessfulOrRedirect
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.mobile.ebs.support.model.about.AskQuestionResponse
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.support.model.about.FaqCategories
import ru.obretec.mobile.ebs.support.model.contact.FeedbackResponse
import ru.obretec.mobile.ebs.support.model.contact.SupportRating
import ru.obretec.mobile.ebs.network.api.BankServicesApi

class CachedSupportRepository(
    private val api: BankServicesApi,
    private val cache: Cache
) : SupportRepository {

    private object SendMessageResultMapper : Function<Response<AskQuestionResponse>, AskQuestionResponse> {
        override fun apply(response: Response<AskQuestionResponse>): AskQuestionResponse {
            // Successful and redirect responses both pass. Anything else becomes an exception
            // built from the response.
            if (!response.isSuccessfulOrRedirect()) {
                throw EbsExceptionFactory.fromRetrofitResponse(response)
            }
            // A missing body is not an error here. It yields a default AskQuestionResponse, which
            // StatusChecker in QuestionSenderImpl then judges by its status.
            return response.body() ?: AskQuestionResponse()
        }
    }

    override fun getFaqCategories(): Single<FaqCategories> {
        // Categories are cached under this method's name
        val cachedResult = cache.get<FaqCategories>(::getFaqCategories.name)
        // A cache hit skips the network entirely, and nothing here expires the entry.
        if (cachedResult != null) {
            return Single.fromCallable { cachedResult }
        }

        return api.getFaq().map { faqResponse ->
            val result = FaqCategories(faqResponse.categories)
            // Only successful loads are stored, so a failed request is made again on the next
            // call.
            cache.put(::getFaqCategories.name, result)
            return@map result
        }
    }

    /**
     * programId becomes the bearer token header.
     */
    override fun sendQuestion(
        programId: String,
        askQuestionValues: AskQuestionValues,
        attachment: String
    ): Single<AskQuestionResponse> {
        // Fields are positional: name, phone, email, note, attachment. This order must
        // match the API method's parameters.
        return api.sendTechRequest(
            AuthHeaders.bearerHeader(programId),
            askQuestionValues.name,
            askQuestionValues.phone,
            askQuestionValues.email,
            askQuestionValues.message,
            attachment
        ).map(SendMessageResultMapper)
    }

    override fun rateSupport(
        programId: String,
        supportRating: SupportRating
    ): Single<FeedbackResponse> {
        // Makes no API call and ignores both arguments.
        return Single.just(FeedbackResponse("ok"))
    }

}

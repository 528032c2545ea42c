/*
 * Turns a sections API response into its list of sections, or throws an error built from that
 * response.
 */
package ru.obretec.mobile.ebs.stories.repository

import io.reactivex.functions.Function
import retrofit2.Response
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.stories.dto.StoriesSectionResponse

internal object SectionsResponseMapper : Function<Response<StoriesSectionResponse>, List<StoriesSection>> {

    @Throws(Throwable::class)
    override fun apply(it: Response<StoriesSectionResponse>): List<StoriesSection> {
        // Retrofit counts only 2xx as successful, so 301 and 302 are let through here as well.
        if (!it.isSuccessful && it.code() !in 301..302) {
            throw EbsExceptionFactory.fromRetrofitResponse(it)
        }
        // A missing body or a null result also throws.
        return it.body()?.result ?: throw EbsExceptionFactory.fromRetrofitResponse(it)
    }
}

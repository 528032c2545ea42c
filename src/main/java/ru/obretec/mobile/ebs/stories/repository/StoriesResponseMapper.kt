/*
 * Turns a stories API response into a list of Story, or throws an error built from that response.
 */
package ru.obretec.mobile.ebs.stories.repository

import io.reactivex.functions.Function
import retrofit2.Response
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.mobile.ebs.stories.dto.StoriesResponse
import ru.obretec.mobile.ebs.model.entity.stories.Story

internal object StoriesResponseMapper : Function<Response<StoriesResponse>, List<Story>> {

    @Throws(Throwable::class)
    override fun apply(it: Response<StoriesResponse>): List<Story> {
        // 301 and 302 pass as well as the 2xx codes that Retrofit calls successful.
        if (!it.isSuccessful && it.code() !in 301..302) {
            throw EbsExceptionFactory.fromRetrofitResponse(it)
        }
        // Each result item is cast to Story; a null body or result throws.
        return it.body()?.result?.map { story -> story as Story }
                ?: throw EbsExceptionFactory.fromRetrofitResponse(it)
    }
}

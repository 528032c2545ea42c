/*
 * Loads offers from BankServicesApi and turns the Retrofit response into a filtered list of
 * offers. The first mapper converts an unsuccessful response, or one lacking a body or result,
 * into an exception built by EbsExceptionFactory; the second drops offers without a usable
 * category.
 */
package ru.obretec.mobile.ebs.offers

import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.Response
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.mobile.ebs.network.api.BankServicesApi
import ru.obretec.mobile.ebs.stories.dto.OfferItem
import ru.obretec.mobile.ebs.stories.dto.OfferResponse

class OffersRepository(private val api: BankServicesApi) : OffersSource {

    private object OffersResponseMapper : Function<Response<OfferResponse>, List<OfferItem.Offer>> {
        override fun apply(it: Response<OfferResponse>): List<OfferItem.Offer> {
            // Redirect codes 301 and 302 are accepted as long as a body is present
            if (!it.isSuccessful && it.code() !in 301..302) {
                throw EbsExceptionFactory.fromRetrofitResponse(it)
            }
            // A missing body and a body whose result is null both fail the same way.
            return it.body()?.result ?: throw EbsExceptionFactory.fromRetrofitResponse(it)
        }
    }

    // Keeps only offers with a positive category id and a non-empty category name
    private object OffersFilter : Function<List<OfferItem.Offer>, List<OfferItem.Offer>> {
        override fun apply(it: List<OfferItem.Offer>) =
            it.filter {
                it.categoryId > 0 && !it.categoryName.isNullOrEmpty()
            }
    }

    override fun loadOffers():Single<List<OfferItem.Offer>> {
        // Exceptions thrown inside either map reach subscribers as onError of the returned Single.
        return api.getOffers()
            .map(OffersResponseMapper)
            .map(OffersFilter)

    }
}

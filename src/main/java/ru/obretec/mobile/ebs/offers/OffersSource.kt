/*
 * Contract for loading the list of offers asynchronously as a Single.
 */
package ru.obretec.mobile.ebs.offers

import io.reactivex.Single
import ru.obretec.mobile.ebs.stories.dto.OfferItem

interface OffersSource {
    fun loadOffers(): Single<List<OfferItem.Offer>>
}

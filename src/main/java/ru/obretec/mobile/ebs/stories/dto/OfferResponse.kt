/*
 * Holds the "result" array of offers for Gson; equality compares only that list, element by
 * element.
 */
package ru.obretec.mobile.ebs.stories.dto

import com.google.gson.annotations.SerializedName

/**
 * Ответ от сервера со списком офферов
 */
data class OfferResponse(
    @SerializedName("result")
    var result: List<OfferItem.Offer>
) {

    override fun equals(other: Any?): Boolean {
        return other != null && other is OfferResponse
                && this.result == other.result
    }

}

package ru.obretec.mobile.ebs.stories.dto

import com.google.gson.annotations.SerializedName

/**
 * Ответ со списком сюжетов
 *
 * @param result Список сюжетов
 */
data class StoriesSectionResponse(
    @SerializedName("result")
    var result: List<StoriesSection>
) {

    /**
     * Equal when both section lists hold equal sections in the same order.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is StoriesSectionResponse
                && this.result == other.result
    }

}

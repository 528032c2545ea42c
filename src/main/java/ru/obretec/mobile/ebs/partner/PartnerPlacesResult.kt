/*
 * A wrapper that Gson fills from JSON, holding an optional list of PartnerPlace; equality, hashing
 * and toString depend only on that list.
 */
package ru.obretec.mobile.ebs.partner

import com.google.gson.annotations.SerializedName

class PartnerPlacesResult {
    @SerializedName("result")
    var result: List<PartnerPlace>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // List equality compares the elements in order with PartnerPlace.equals, so the coordinate
        // tolerance applies to each element.
        return other is PartnerPlacesResult && result == other.result
    }

    /**
     * A null list hashes to 0.
     */
    override fun hashCode(): Int = result?.hashCode() ?: 0

    override fun toString(): String = "PartnerPlacesResult(result=$result)"
}

/*
 * A wrapper that Gson fills from JSON, holding one optional LocalDate; equality, hashing and
 * toString all depend only on that value.
 */
package ru.obretec.mobile.ebs.partner

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate

class LastUpdateResult {
    @SerializedName("result")
    var result: LocalDate? = null
        /**
         * The setter is private, so only Gson, which sets the field by reflection, can fill it.
         */
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is LastUpdateResult && result == other.result
    }

    /**
     * A missing date hashes to 0, and two instances with null dates are equal.
     */
    override fun hashCode(): Int = result?.hashCode() ?: 0

    override fun toString(): String = "LastUpdateResult(result=$result)"
}

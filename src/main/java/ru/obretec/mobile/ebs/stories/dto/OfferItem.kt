/*
 * Models the entries of the offers list: real offers parsed from JSON by Gson, plus two marker
 * objects for a loading state and an empty state. Every entry exposes an integer id, and the
 * shared equals compares entries by that id alone. Offer narrows this by also requiring the other
 * object to be an Offer with matching content fields. Offer.hashCode follows the same fields that
 * its equals checks.
 */
package ru.obretec.mobile.ebs.stories.dto

import com.google.gson.annotations.SerializedName

sealed class OfferItem {

    abstract val id: Int

    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor, and fields
     * absent from the JSON keep 0 or null. The SerializedName keys differ from the property names,
     * for example "field_value" maps to title.
     */
    data class Offer(
        @SerializedName("id")
        val offerId: Int = 0,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("organization")
        val organization: String? = null,
        @SerializedName("service_category_id")
        val categoryId: Int = 0,
        @SerializedName("service_category_name")
        val categoryName: String? = null,
        @SerializedName("field_value")
        val title: String? = null,
        @SerializedName("field_name")
        val message: String? = null,
        @SerializedName("sort")
        val sortField: Int = 0,
        @SerializedName("icon")
        val imageUrlWithoutHost: String? = null
    ) : OfferItem() {

        override val id: Int
            get() = offerId

        /**
         * Runs the base id check through super.equals and then compares each content field, so two
         * offers with the same id but different names are not equal.
         */
        override fun equals(other: Any?): Boolean {
            return other != null && other is Offer
                    && super.equals(other)
                    && this.name == other.name
                    && this.organization == other.organization
                    && this.imageUrlWithoutHost == other.imageUrlWithoutHost
                    && this.categoryId == other.categoryId
                    && this.categoryName == other.categoryName
                    && this.title == other.title
                    && this.message == other.message
                    && this.sortField == other.sortField
        }

        override fun hashCode(): Int {
            var result = offerId
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (organization?.hashCode() ?: 0)
            result = 31 * result + categoryId
            result = 31 * result + (categoryName?.hashCode() ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (message?.hashCode() ?: 0)
            result = 31 * result + sortField
            result = 31 * result + (imageUrlWithoutHost?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Offer(id=$id, name=$name, organization=$organization" +
                    ", categoryId=$categoryId, categoryName=$categoryName" +
                    ", title=$title, message=$message, sortField=$sortField, imageUrlWithoutHost=$imageUrlWithoutHost)"
        }

    }

    /**
     * The fixed id -10 differs from EmptyOffer's -11, so the base equals tells the two markers
     * apart.
     */
    object LoadingOffer : OfferItem() {

        override val id: Int
            get() = ID

        private const val ID = -10

    }

    object EmptyOffer : OfferItem() {

        override val id: Int
            get() = ID

        private const val ID = -11

    }

    /**
     * Compares only ids, so items of different subtypes are equal here whenever their ids match.
     */
    override fun equals(other: Any?): Boolean {
        return other != null
                && other is OfferItem
                && this.id == other.id
    }

}

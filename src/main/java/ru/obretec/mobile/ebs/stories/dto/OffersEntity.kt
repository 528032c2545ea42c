package ru.obretec.mobile.ebs.stories.dto

/**
 * Объект, хранящий инфу о загруженных офферах
 */
data class OffersEntity(
    val offers: List<OfferItem.Offer>,
    val error: Throwable?
)

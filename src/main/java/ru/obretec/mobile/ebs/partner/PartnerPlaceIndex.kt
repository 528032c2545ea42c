package ru.obretec.mobile.ebs.partner

/**
 * Pairs a PartnerPlace with a relIndex integer and a Float distance.
 */
data class PartnerPlaceIndex(val relIndex: Int, val distance: Float, val item: PartnerPlace)

package ru.obretec.mobile.ebs.partner

/**
 * Output of a place search: an isSearched flag and a list of indexed places.
 */
data class PartnerPlaceSearchResult(val isSearched: Boolean, val data: List<PartnerPlaceIndex>)

package ru.obretec.mobile.ebs.partner

import android.location.Location

/**
 * Input for a place search: a flag, query strings and an optional Location.
 */
data class PartnerPlaceSearchRequest(val isSearch: Boolean, val query: List<String>, val location: Location?)

package ru.obretec.mobile.ebs.ui.partners.registrationlist.items

/**
 * A row of the partner list: a distance header (DistanceViewItem) or a partner
 * (PartnerPlaceViewItem).
 */
interface PartnerListItem

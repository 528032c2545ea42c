/*
 * List item that holds one distance bucket, shown by a distance header row.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist.items

data class DistanceViewItem(
        val distanceType: DistanceType
): PartnerListItem {

    override fun toString(): String = "PartnerListDistanceViewItem(distanceType=$distanceType)"
}

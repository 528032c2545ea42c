/*
 * List item for one indexed partner place; showDivider is mutable, defaults to true and decides
 * whether the row's divider is shown.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist.items

import ru.obretec.mobile.ebs.partner.PartnerPlaceIndex

data class PartnerPlaceViewItem(
        val partnerPlaceIndex: PartnerPlaceIndex,
        var showDivider: Boolean = true
): PartnerListItem {

    override fun toString(): String =
            "PartnerListPartnerViewItem(partnerPlaceIndex=$partnerPlaceIndex, showDivider=$showDivider)"
}

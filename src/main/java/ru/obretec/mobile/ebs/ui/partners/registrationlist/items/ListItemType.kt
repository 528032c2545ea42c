/*
 * Integer view type codes, one for each kind of list item.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist.items

enum class ListItemType(val viewType: Int) {

    LETTER_VIEW_ITEM (0),
    PARTNER_VIEW_ITEM (1),
    NONE (2)
}

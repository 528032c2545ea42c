/*
 * Navigation screen that passes its AllBankServicesDto to ParcelableScreen and creates an
 * AllBankServicesFragment. Equality, hash and text form depend only on the dto, so two screens
 * with equal dtos compare equal.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.dto.AllBankServicesDto
import ru.obretec.mobile.ebs.presentation.base.ParcelableScreen
import ru.obretec.mobile.ebs.ui.services.AllBankServicesFragment

class AllBankServicesScreen(private val dto: AllBankServicesDto) : ParcelableScreen(dto) {

    /**
     * The fragment gets no arguments here; the dto goes only to the ParcelableScreen constructor.
     */
    override fun createFragment(): AllBankServicesFragment {
        return AllBankServicesFragment()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AllBankServicesScreen) return false

        if (dto != other.dto) return false

        return true
    }

    override fun hashCode(): Int {
        return dto.hashCode()
    }

    override fun toString(): String {
        return "AllBankServicesScreen(dto=$dto)"
    }
}

/*
 * Navigation screen that passes its BankServiceDto to ParcelableScreen and creates a
 * BankServiceFragment. Equality and hash depend only on the dto.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.dto.BankServiceDto
import ru.obretec.mobile.ebs.presentation.base.ParcelableScreen
import ru.obretec.mobile.ebs.ui.bank_service.BankServiceFragment

class BankServicesScreen(private val dto: BankServiceDto) : ParcelableScreen(dto) {

    override fun createFragment(): BankServiceFragment {
        return BankServiceFragment()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BankServicesScreen) return false

        if (dto != other.dto) return false

        return true
    }

    override fun hashCode(): Int {
        return dto.hashCode()
    }

    override fun toString(): String {
        // The text uses the label BankServices, not the class name BankServicesScreen.
        return "BankServices(dto=$dto)"
    }
}

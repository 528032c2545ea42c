/*
 * Navigation screen that passes its UserNotRegisteredDto to ParcelableScreen and creates a
 * UserNotRegisteredFragment. Equality, hash and text form depend only on the dto.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.dto.UserNotRegisteredDto
import ru.obretec.mobile.ebs.presentation.base.ParcelableScreen
import ru.obretec.mobile.ebs.ui.partners.UserNotRegisteredFragment

class UserNotRegisteredScreen(private val dto: UserNotRegisteredDto) : ParcelableScreen(dto) {

    /**
     * The fragment gets no arguments here; the dto goes only to the ParcelableScreen constructor.
     */
    override fun createFragment(): UserNotRegisteredFragment {
        return UserNotRegisteredFragment()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserNotRegisteredScreen) return false

        if (dto != other.dto) return false

        return true
    }

    override fun hashCode(): Int {
        return dto.hashCode()
    }

    override fun toString(): String {
        return "UserNotRegisteredScreen(dto=$dto)"
    }
}

/*
 * Navigation screen that passes its StoriesSectionsDto to ParcelableScreen and creates a
 * StoriesSectionsFragment. Equality, hash and text form depend only on the dto.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.dto.StoriesSectionsDto
import ru.obretec.mobile.ebs.presentation.base.ParcelableScreen
import ru.obretec.mobile.ebs.ui.stories.StoriesSectionsFragment

class StoriesSectionsScreen(private val dto: StoriesSectionsDto) : ParcelableScreen(dto) {

    /**
     * The fragment gets no arguments here; the dto goes only to the ParcelableScreen constructor.
     */
    override fun createFragment(): StoriesSectionsFragment {
        return StoriesSectionsFragment()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoriesSectionsScreen) return false

        if (dto != other.dto) return false

        return true
    }

    override fun hashCode(): Int {
        return dto.hashCode()
    }

    override fun toString(): String {
        return "StoriesSectionsScreen(dto=$dto)"
    }
}

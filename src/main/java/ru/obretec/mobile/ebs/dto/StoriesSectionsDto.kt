/*
 * Parcelable carrier for a stories section id, a single-local-section flag and an optional story
 * id; the nullable id is written behind a presence int so the Parcel constructor knows whether a
 * second int follows.
 */
package ru.obretec.mobile.ebs.dto

import android.os.Parcel
import android.os.Parcelable

data class StoriesSectionsDto(
    val storiesSectionId: Int,
    val showSingleLocalSection: Boolean,
    val storyId: Int? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        storiesSectionId = parcel.readInt(),
        showSingleLocalSection = parcel.readInt() != 0,
        storyId = if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(storiesSectionId)
            writeInt(if (showSingleLocalSection) 1 else 0)
            // Example: storyId 7 is written as 1 then 7, and null as a single 0; the constructor
            // reads the id only after a non-zero flag.
            if (storyId != null) {
                dest.writeInt(1)
                dest.writeInt(storyId)
            } else {
                dest.writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoriesSectionsDto> {
            override fun createFromParcel(parcel: Parcel): StoriesSectionsDto {
                return StoriesSectionsDto(parcel)
            }

            override fun newArray(size: Int): Array<StoriesSectionsDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}

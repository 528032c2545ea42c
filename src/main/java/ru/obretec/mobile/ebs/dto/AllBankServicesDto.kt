/*
 * Parcelable holder of one toolbar flag: writeToParcel stores it as an int, and CREATOR rebuilds
 * it through the Parcel constructor.
 */
package ru.obretec.mobile.ebs.dto

import android.os.Parcel
import android.os.Parcelable

data class AllBankServicesDto(val hasToolbar: Boolean) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt() != 0)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // True is written as 1 and false as 0; the Parcel constructor treats any non-zero int
            // as true.
            writeInt(if (hasToolbar) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AllBankServicesDto> {
            override fun createFromParcel(parcel: Parcel): AllBankServicesDto {
                return AllBankServicesDto(parcel)
            }

            override fun newArray(size: Int): Array<AllBankServicesDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}

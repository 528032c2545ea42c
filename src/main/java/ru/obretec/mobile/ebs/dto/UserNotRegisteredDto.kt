/*
 * Parcelable carrier of a bank name and a bank address, written as two strings and read back in
 * the same order, name first.
 */
package ru.obretec.mobile.ebs.dto

import android.os.Parcel
import android.os.Parcelable

data class UserNotRegisteredDto(val bankName: String, val bankAddress: String) : Parcelable {

    /**
     * Both strings are asserted non-null; writeToParcel writes the non-null properties, so
     * swapping or dropping a write would mix up or break this read.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(bankName)
            writeString(bankAddress)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserNotRegisteredDto> {
            override fun createFromParcel(parcel: Parcel): UserNotRegisteredDto {
                return UserNotRegisteredDto(parcel)
            }

            override fun newArray(size: Int): Array<UserNotRegisteredDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}

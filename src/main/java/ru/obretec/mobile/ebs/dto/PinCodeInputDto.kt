/*
 * Parcelable wrapper around an optional push payload, passed whole through writeParcelable and
 * read back with readParcelable, so a null payload comes back as null.
 */
package ru.obretec.mobile.ebs.dto

import android.os.Parcel
import android.os.Parcelable
import app.push.model.PushContent

data class PinCodeInputDto(val notificationData: PushContent? = null) : Parcelable {

    /**
     * The class loader of PinCodeInputDto is the one used to find and create the PushContent class
     * while reading.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable(PinCodeInputDto::class.java.classLoader))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(notificationData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PinCodeInputDto> {
            override fun createFromParcel(parcel: Parcel): PinCodeInputDto {
                return PinCodeInputDto(parcel)
            }

            override fun newArray(size: Int): Array<PinCodeInputDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}

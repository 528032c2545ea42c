package ru.obretec.mobile.ebs.support.model.contact

import android.os.Parcel
import android.os.Parcelable

/**
 * Данные для обращения в поддержку: the stack trace of the error that led there, if any.
 */
data class SupportInfo(
    val stackTrace: String = ""
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString().orEmpty())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stackTrace)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SupportInfo> {
        override fun createFromParcel(parcel: Parcel): SupportInfo = SupportInfo(parcel)
        override fun newArray(size: Int): Array<SupportInfo?> = arrayOfNulls(size)
    }
}

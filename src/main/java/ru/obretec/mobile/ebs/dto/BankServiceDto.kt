/*
 * Parcelable carrier for a service category and a target service id; writeToParcel and the Parcel
 * constructor must keep one field order, int, string, int, because the Parcel holds no field
 * names.
 */
package ru.obretec.mobile.ebs.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Представляет собой категорию услуг банка с дополнительной информацией о конкретной услуге,
 * переход на которую необходимо выполнить.
 */
data class BankServiceDto(
    val categoryId: Int = -1,
    val categoryName: String = "",
    val serviceId: Int = -1
) : Parcelable {

    /**
     * categoryName is non-null, so a Parcel written by writeToParcel always holds a string here
     * for the non-null assertion to accept.
     */
    constructor(parcel: Parcel) : this(
        categoryId = parcel.readInt(),
        categoryName = parcel.readString()!!,
        serviceId = parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(categoryId)
            writeString(categoryName)
            writeInt(serviceId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BankServiceDto> {
            override fun createFromParcel(parcel: Parcel): BankServiceDto {
                return BankServiceDto(parcel)
            }

            override fun newArray(size: Int): Array<BankServiceDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}

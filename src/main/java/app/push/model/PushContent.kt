/*
 * Holds what a push message shows and makes it Parcelable, so PushMessageIntents can carry it in
 * an Intent extra.
 */
package app.push.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What a push message shows: title, text and the link it leads to.
 */
data class PushContent(
    var title: String = "",
    var body: String = "",
    var link: String = ""
) : Parcelable {

    /**
     * createFromParcel reads the fields in this same order, so changing one order without the
     * other swaps the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(body)
        dest.writeString(link)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PushContent> {
        /**
         * A null string in the parcel reads back as an empty field.
         */
        override fun createFromParcel(source: Parcel): PushContent =
            PushContent(source.readString().orEmpty(), source.readString().orEmpty(), source.readString().orEmpty())

        override fun newArray(size: Int): Array<PushContent?> = arrayOfNulls(size)
    }
}

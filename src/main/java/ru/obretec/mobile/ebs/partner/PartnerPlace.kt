/*
 * A partner location read from JSON by Gson, shown on a map as a cluster item and written to an
 * Android Parcel. Equality treats coordinates within 1e-06 of each other as the same, and hashCode
 * leaves coordinates out so that equal places still hash alike. writeToParcel and CREATOR must use
 * the same field order, so that a round trip through a Parcel rebuilds an equal place.
 */
package ru.obretec.mobile.ebs.partner

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem
import ru.obretec.mobile.ebs.extensions.nullToEmpty

data class PartnerPlace(
    @SerializedName("LON") val lon: Double,
    @SerializedName("LAT") val lat: Double,
    @SerializedName("NAME") val name: String?,
    @SerializedName("ADDRESS") val address: String?,
    @SerializedName("WORKING_HOURS") val workingHours: String?
) : ClusterItem, Parcelable {

    // Coordinates are compared with a small tolerance
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PartnerPlace
        // Example: lon 37.6000000 against 37.6000008 differs by 8e-07, which is within 1e-06, so
        // the check passes; against 37.600002 the difference is 2e-06, so equals returns false.
        if (Math.abs(lon - other.lon) > 1e-06) return false
        if (Math.abs(lat - other.lat) > 1e-06) return false
        if (name != other.name) return false
        if (address != other.address) return false
        return workingHours == other.workingHours
    }

    // Coordinates are left out so that places equal within the tolerance hash alike
    override fun hashCode(): Int {
        // This follows the usual 31-multiplier combining, with a null string counted as 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (workingHours?.hashCode() ?: 0)
        return result
    }

    override fun getPosition(): LatLng {
        // LatLng takes latitude first, so the arguments are the reverse of the declared lon, lat
        // order.
        return LatLng(lat, lon)
    }

    override fun getTitle(): String? = name.nullToEmpty()

    /**
     * The snippet is HTML-style markup: the address, a line break, then the working hours in bold.
     */
    override fun getSnippet(): String? = "${address.nullToEmpty()}<br/><b>${workingHours.nullToEmpty()}</b>"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel keeps no field names, so this order (lon, lat, name, address, workingHours)
        // must match the reads in createFromParcel; otherwise values are silently swapped.
        parcel.writeDouble(lon)
        parcel.writeDouble(lat)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeString(workingHours)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    /**
     * Android looks up a static field named CREATOR, and naming the companion object CREATOR gives
     * it that field.
     */
    companion object CREATOR : Parcelable.Creator<PartnerPlace> {
        override fun createFromParcel(parcel: Parcel): PartnerPlace {
            // The first readDouble fills lon and the second fills lat, following the constructor's
            // parameter order.
            return PartnerPlace(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PartnerPlace?> {
            return arrayOfNulls(size)
        }
    }
}

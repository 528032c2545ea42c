/*
 * Version info from the server, all kept as strings. Each field defaults to "" when the JSON omits
 * it.
 */
package app.version.api

import com.google.gson.annotations.SerializedName

data class AppVersionResponse (

    @SerializedName("current_major_os_version")
    val currentMajorOsVersion: String = "",

    @SerializedName("current_version")
    val currentVersion: String = "",

    @SerializedName("current_major_version")
    val currentMajorVersion: String = "",

    @SerializedName("updated_at")
    val updatedAt: String = ""

)

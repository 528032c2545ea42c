/*
 * Gson-mapped response carrying the user and program identifiers from a completed registration.
 */
package app.registration.model

import com.google.gson.annotations.SerializedName

data class CompleteRegistrationResponse(
    @SerializedName("user_id") val userId: String,
    @SerializedName("program_id") val programId: String
)

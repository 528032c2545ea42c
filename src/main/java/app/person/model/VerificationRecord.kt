/*
 * Gson-mapped verification entry holding its date, client type and success flag, beside a private
 * info system name.
 */
package app.person.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.OffsetDateTime

class VerificationRecord {

    @SerializedName("info_system")
    private var infoSystem: String? = null

    @SerializedName("date")
    var date: OffsetDateTime? = null

    /**
     * Type of client
     */
    @SerializedName("client_type")
    var clientType: String? = null

    /**
     * Defaults to false when the JSON has no is_success field.
     */
    @SerializedName("is_success")
    var isSuccess: Boolean = false
}

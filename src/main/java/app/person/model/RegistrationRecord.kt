package app.person.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.OffsetDateTime

/**
 * Register record about person
 */
class RegistrationRecord {

    /**
     * The info_system JSON value is held privately with no getter here.
     */
    @SerializedName("info_system")
    private var infoSystem: String? = null

    @SerializedName("date")
    var date: OffsetDateTime? = null

    /**
     * Type of operation
     */
    @SerializedName("type")
    var type: String? = null

    /**
     * Stays false when the JSON leaves is_success out, since the no-arg constructor sets the
     * default.
     */
    @SerializedName("is_success")
    var isSuccess: Boolean = false
}

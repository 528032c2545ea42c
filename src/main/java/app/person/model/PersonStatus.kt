package app.person.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.OffsetDateTime

/**
 * Person information from system and its status
 */
class PersonStatus {

    /**
     * Private with no accessor in this class; Gson fills them by reflection but other code cannot
     * read them.
     */
    @SerializedName("is_active")
    private var isActive = false

    @SerializedName("expires_at")
    private var expiresAt: OffsetDateTime? = null

    /**
     * List of register records
     */
    @SerializedName("registrations")
    var registrations: List<RegistrationRecord>? = null

    /**
     * List of verification records
     */
    @SerializedName("verifications")
    var verifications: List<VerificationRecord>? = null
}

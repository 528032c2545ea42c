package app.registration.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.OffsetDateTime
/**
 * Данные текущего состояния пользователя
 */
data class RegistrationStatus(

    /**
     * True, если пользователь зашел в профиль ЕСИА
     */
    @SerializedName("esia") val esia: Boolean = false,

    /**
     * True, если пользователь зашел в единую биометрическую систему
     */
    @SerializedName("ebs") val ebs: Boolean = false,

    /**
     * Срок действия в ЕБС
     */
    @SerializedName("ebs_expired_at") val ebsExpiredAt: OffsetDateTime? = null,

    /**
     * Имя
     */
    @SerializedName("name") val name: String? = null
) {

    /** The user has signed in to the ESIA profile. */
    fun isCompleted(): Boolean = esia

    /** The user is registered in the biometric system. */
    fun isVerified(): Boolean = ebs
}

package lib.mobile.core.domain.params.settings.model

import android.location.Location

/**
 * The parameters the location screens watch: the last fix (null when there is none) and its
 * accuracy in metres (0 without a fix).
 */
data class Params(
    val location: Location? = null,
    val isFinal: Boolean = false,
    val isBackground: Boolean = false
) {
    val accuracy: Float
        get() = location?.accuracy ?: 0f
}

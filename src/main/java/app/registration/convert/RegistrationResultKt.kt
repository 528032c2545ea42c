/*
 * Maps the two registration flags to a RegistrationResult. The case where both are missing must be
 * checked first.
 */
package app.registration.convert

import app.registration.model.RegistrationResult
import app.registration.model.RegistrationStatus

/**
 * Преобразование статуса регистрации в результат регистрации
 */
internal fun RegistrationStatus.toRegistrationResult(): RegistrationResult =
    when {
        // For example, esia=false with ebs=true yields NOT_HAS_ESIA, and both true yields
        // COMPLETE.
        !this.esia && !this.ebs -> RegistrationResult.NOT_HAS_ESIA_AND_EBS
        !this.esia -> RegistrationResult.NOT_HAS_ESIA
        !this.ebs -> RegistrationResult.NOT_HAS_EBS
        else -> RegistrationResult.COMPLETE
    }

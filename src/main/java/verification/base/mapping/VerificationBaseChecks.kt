package verification.base.mapping

import verification.base.model.VerificationBase
// Проверка недопустимости verificationBase
internal fun VerificationBase.isNotAcceptBase(): Boolean = !isAcceptBase()

// Проверка допустимости verificationBase
internal fun VerificationBase.isAcceptBase(): Boolean {
	// Only the ESIA and EBS V0 and V1 bases pass; any other value makes isNotAcceptBase true, and
	// a new base must also be added to isBaseEbs or isBaseEsia.
	return this == VerificationBase.VER_BASE_ESIA_V0 ||
			this == VerificationBase.VER_BASE_EBS_V0 ||
			this == VerificationBase.VER_BASE_ESIA_V1 ||
			this == VerificationBase.VER_BASE_EBS_V1
}

// Проверка, является ли основание верификации EBS
internal fun VerificationBase.isBaseEbs(): Boolean =
	this == VerificationBase.VER_BASE_EBS_V0 || this == VerificationBase.VER_BASE_EBS_V1

// Проверка, является ли основание верификации ESIA
internal fun VerificationBase.isBaseEsia(): Boolean =
	this == VerificationBase.VER_BASE_ESIA_V0 || this == VerificationBase.VER_BASE_ESIA_V1

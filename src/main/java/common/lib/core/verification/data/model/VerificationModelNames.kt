package common.lib.core.verification.data.model

// The verification library's name for the app's verification request (verification.base.model).
typealias VerificationInput = verification.base.model.VerificationInput

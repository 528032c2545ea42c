package lib.mobile.common.verification.sdk.model

// The verification SDK's names for the app's verification model (verification.base.model).
typealias VerificationInput = verification.base.model.VerificationInput
typealias VerificationOutput = verification.base.model.VerificationOutput
typealias VerificationVersion = verification.base.model.VerificationBase

/** Version of the request an output answers: its verification base. */
val VerificationOutput.version: VerificationVersion get() = verificationBase

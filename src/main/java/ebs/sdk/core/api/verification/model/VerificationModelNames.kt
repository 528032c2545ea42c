package ebs.sdk.core.api.verification.model

// The verification SDK's names for the app's verification model (verification.base.model).
typealias VerificationInput = verification.base.model.VerificationInput
typealias VerificationBase = verification.base.model.VerificationBase

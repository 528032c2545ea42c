package lib.mobile.sdk.biometry.flow.common.interactor

// The verification SDK's names for the app's classes, as the DI modules name them.
typealias VerificationService = verification.flow.service.VerificationService

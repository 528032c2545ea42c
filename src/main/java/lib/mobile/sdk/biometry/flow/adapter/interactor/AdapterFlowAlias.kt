package lib.mobile.sdk.biometry.flow.adapter.interactor

// The verification SDK's names for the app's classes, as the DI modules name them.
typealias VerificationServiceImpl = app.verification.flow.VerificationServiceImpl

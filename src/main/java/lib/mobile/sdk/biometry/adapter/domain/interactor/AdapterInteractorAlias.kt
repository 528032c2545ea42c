package lib.mobile.sdk.biometry.adapter.domain.interactor

// The verification SDK's names for the app's classes, as the DI modules name them.
typealias AdapterInteractor = app.verify.VerificationService

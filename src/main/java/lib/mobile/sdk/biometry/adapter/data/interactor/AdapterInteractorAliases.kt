package lib.mobile.sdk.biometry.adapter.data.interactor

// The verification SDK's names for the app's classes, as the DI modules name them.
typealias AdapterInteractorImpl = app.verify.impl.VerificationServiceImpl

package lib.mobile.sdk.biometry.flow.ebs.interactor

// The verification SDK's names for the app's classes, as the DI modules name them.
typealias EbsFlowInteractor = app.verification.flow2.VerificationService

package lib.mobile.sdk.biometry.ebs.remote.network.provider

// The verification SDK's names for the app's classes, as the DI modules name them.
typealias ApiProvider = verification.provider.ApiProvider

package lib.mobile.sdk.biometry.adapter.data.network.provider

// The verification SDK's names for the app's classes, as the DI modules name them.
typealias AdapterProvider = app.api.provider.ApiProvider
typealias AdapterProviderImpl = app.api.provider.ApiProviderImpl

package app.sdk.core.platform.crl.remote

// The CRL download API under the name the CRL module uses.
typealias ICRLRemoteApi = net.zennetec.api.CrlApi

package lib.mobile.kit.feature.data.registration.remote.api

// The registration API under the name the registration module uses.
typealias IRegistrationApi = registration.api.RegistrationApi

package app.sdk.core.domain.impl.person.remote.api

// The person API under the name the person module uses.
typealias IPersonApi = app.person.api.PersonApi

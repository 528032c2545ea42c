package app.sdk.core.domain.api.person.repository

// The person repository under the name the person module uses.
typealias PersonRepository = app.person.repository.PersonRepository

package app.sdk.core.domain.impl.person.repository

// The person repository implementation under the name the person module uses.
internal typealias PersonRepositoryImpl = app.person.repo.PersonRepositoryImpl

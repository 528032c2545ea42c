/*
 * Sets up access to user data, with each call creating a new object. Retrofit creates the person
 * API, and the repository pairs that API with key storage. PersonHistoryRepository then wraps the
 * repository with session state and schedulers to serve as the PersonSource.
 */
package ru.obretec.mobile.ebs.di2

import sdk.core.base.data.storage.api.KeyStorage
import app.rx.Schedulers
import app.auth.state.SessionState
import app.person.repository.PersonRepository
import app.person.source.PersonSource
import app.person.history.PersonHistoryRepository
import app.person.api.PersonApi as IPersonApi
import app.person.repo.PersonRepositoryImpl
import retrofit2.Retrofit

/**
 * Модуль зависимостей для работы с данными пользователя.
 */
class PersonModule {

    fun createPersonApi(retrofit: Retrofit): IPersonApi = retrofit.create(IPersonApi::class.java)

    fun createPersonInteractor(
        personRepository: PersonRepository,
        appInteractor: SessionState,
        schedulers: Schedulers
    ): PersonSource = PersonHistoryRepository(
        personRepository,
        appInteractor,
        schedulers
    )

    fun createPersonRepository(
        personApi: IPersonApi,
        secKeyStorage: KeyStorage
    ): PersonRepository = PersonRepositoryImpl(personApi, secKeyStorage)
}

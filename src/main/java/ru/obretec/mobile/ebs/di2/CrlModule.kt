/*
 * Wires up handling of the certificate revocation list. Retrofit yields the CRL API, and the API
 * backs the repository. The repository, a file manager and a fixed config together form the
 * interactor.
 */
package ru.obretec.mobile.ebs.di2

import app.cache.FileManager
import app.flags.FeatureFlags
import app.crl.config.CrlInteractorConfig
import app.crl.interactor.CrlInteractor
import app.crl.interactor.CrlInteractorImpl
import net.zennetec.api.CrlApi as ICRLRemoteApi
import net.zennetec.repository.CrlRepository
import net.zennetec.repository.CrlRepositoryImpl
import retrofit2.Retrofit

/**
 * Модуль, определяющий логику работы со списком отозванных сертификатов.
 */
class CrlModule {

    fun createCrlInteractorConfig(
        devProcessor: FeatureFlags,
    ): CrlInteractorConfig {
        // Fixed values supply the identifier, the list file name and its download address. The
        // last argument is read from the feature flags once, when this method runs.
        return CrlInteractorConfig(
            "ebs",
            "CA-IIT-(NK2)-2020.crl",
            "https://uc1.iitrust.ru/uc/CA-IIT-(NK2)-2020.crl",
            devProcessor.isAllowed(),
        )
    }

    fun createCrlApi(retrofit: Retrofit): ICRLRemoteApi = retrofit.create(ICRLRemoteApi::class.java)


    fun createCrlInteractor(
        fileManager: FileManager,
        crlRepository: CrlRepository,
        crlInteractorConfig: CrlInteractorConfig,
    ): CrlInteractor {
        return CrlInteractorImpl(
            fileManager,
            crlRepository,
            crlInteractorConfig,
        )
    }

    fun createCrlRepository(
        crlApi: ICRLRemoteApi
    ): CrlRepository {
        return CrlRepositoryImpl(crlApi)
    }
}

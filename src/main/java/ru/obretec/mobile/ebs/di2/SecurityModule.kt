package ru.obretec.mobile.ebs.di2

import android.content.Context
import app.sdk.core.common.cache.api.FileManager
import app.sdk.core.common.cache.api.KeyStorage
import app.sdk.core.common.cache.api.ResourceManager
import app.model.info.AppInfo
import app.flags.FeatureFlags
import security.api.SecurityInteractor
import security.state.SecurityStorage
import app.security.skzi.SkziSecurityImpl
import app.sdk.core.domain.impl.security.storage.SecurityStorageImpl
import app.crl.interactor.CrlInteractor
import app.sdk.core.platform.root.check.RootVerificator
import util.flags.Toggle
import app.lantelio.provider.RngEventFilter
import app.lantelio.provider.SkziProvider
import ru.obretec.ebs.security.skzi.api.IndexOperations
import ru.obretec.ebs.security.skzi.api.InitParamFactory
import ru.obretec.ebs.security.skzi.api.InitSkziParam
import ru.obretec.ebs.security.skzi.api.ResourceOpener
import ru.obretec.ebs.security.skzi.api.SetupParamProvider
import ru.obretec.ebs.security.skzi.api.SetupSkziParam
import ru.obretec.ebs.security.skzi.api.SkziService
import ru.obretec.ebs.security.storage.Sha256Signer
import ru.obretec.ebs.security.storage.Signer
import ru.obretec.mobile.ebs.BuildConfig
import ru.obretec.mobile.ebs.core.component.CaCertificateSource
import ru.obretec.mobile.ebs.extensions.toUrlList

/**
 * Модуль взаимодействия с СКЗИ и безопасности данных
 */
class SecurityModule {


    /**
     * Builds the SKZI service from the CA certificate source made in createCaProvider and the
     * shared file manager. A new provider is created on every call.
     */
    fun createSkziProvider(
        context: Context,
        caProvider: ResourceOpener,
        fileManager: FileManager
    ): SkziService {
        return SkziProvider(context, caProvider, fileManager)
    }

    fun createSkziFactory(): IndexOperations {
        return RngEventFilter()
    }

    /**
     * The returned Signer is the type the biometric registration interactor takes in
     * BiometricModule.
     */
    fun createCryptProvider(context: Context): Signer {
        return Sha256Signer(context)
    }

    /**
     * Each call builds a fresh provider. Its setup parameters are fixed constants, not taken from
     * build config.
     */
    fun createSetupSkziParamProvider(): SetupParamProvider = SkziSetupParamProvider()

    fun createInitSkziParamProvider(): InitParamFactory = SkziRegistrationParamProvider()

    /**
     * Arguments are handed to SkziSecurityImpl in the same order. The CRL interactor and feature
     * flags come from CrlModule and the shared FeatureFlags.
     */
    fun createSecurityInteractor(
        securityRepository: SecurityStorage,
        skziProvider: SkziService,
        setupSkziParamProvider: SetupParamProvider,
        initSkziParamProvider: InitParamFactory,
        crlInteractor: CrlInteractor,
        devProcessor: FeatureFlags,
    ): SecurityInteractor = SkziSecurityImpl(
        securityRepository,
        skziProvider,
        setupSkziParamProvider,
        initSkziParamProvider,
        crlInteractor,
        devProcessor,
    )

    /**
     * CA certificates are opened through ResourceManager. The result feeds createSkziProvider as
     * caProvider.
     */
    fun createCaProvider(
        resourceManager: ResourceManager
    ): ResourceOpener {
        return CaCertificateSource(resourceManager)
    }

    fun createSecurityRepository(
        keyStorage: KeyStorage,
        appInfo: AppInfo,
    ): SecurityStorage {
        return SecurityStorageImpl(
            keyStorage,
            appInfo,
        )
    }

    /**
     * The same Toggle type is what ParamsCollectorModule passes to the params collector as
     * rootVerificator.
     */
    fun createRootVerificator(context: Context): Toggle {
        return RootVerificator(context)
    }

    internal class SkziSetupParamProvider : SetupParamProvider {

        /**
         * Both URL arguments hold the same value. The certificate list has one entry.
         */
        override fun getSetupParam(): SetupSkziParam {
            return SetupSkziParam(
                listOf("ca_28082036"),
                BuildConfig.SKZI_CERT_URL,
                BuildConfig.SKZI_CERT_URL,
            )
        }
    }

    internal class SkziRegistrationParamProvider : InitParamFactory {

        /**
         * userId is passed through unchanged. The registration URL list is parsed from BuildConfig
         * on every call, so the build variant decides which servers are used.
         */
        override fun createParam(userId: String): InitSkziParam {
            return InitSkziParam(
                userId,
                "TLS SDK EBS",
                "YOUR_SKZI_LICENSE_KEY",
                BuildConfig.SKZI_REG_URLS.toUrlList(),
            )
        }
    }
}

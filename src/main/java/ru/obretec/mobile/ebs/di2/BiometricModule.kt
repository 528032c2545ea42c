/*
 * Builds the biometric login and registration objects from the dependencies passed in, and each
 * method creates a new instance per call with nothing cached. The login chain starts at
 * createBiometricManager, whose platform BiometricManager feeds createBioAuthManager. That
 * availability check, the crypto from createBioKeyStoreCrypt and the session state then go into
 * createBioAuthInteractor. Registration is assembled separately by createBioRegistrationInteractor
 * from the session, a Signer and the registration repository.
 */
package ru.obretec.mobile.ebs.di2

import android.content.Context
import androidx.biometric.BiometricManager
import app.rx.Schedulers
import app.auth.state.SessionState
import app.registration.service.RegistrationRepository
import ru.obretec.ebs.security.storage.Signer
import ru.obretec.mobile.ebs.common.interactor.pio.PioInteractor
import ru.obretec.mobile.ebs.common.interactor.pio.PioInteractorImpl
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuthInteractor
import ru.obretec.mobile.ebs.biometric.availability.BiometricAvailability
import ru.obretec.mobile.ebs.biometric.availability.SystemBiometricAvailability
import ru.obretec.mobile.ebs.biometric.crypto.BiometricCrypto
import ru.obretec.mobile.ebs.biometric.crypto.KeystoreBiometricCrypto
import ru.obretec.mobile.ebs.feature.biometric.core.keystore.BioKeyStoreManager

/**
 * Модуль авторизации и регистрации по биометрии
 */
class BiometricModule {

    /**
     * The constructor takes the crypto before the schedulers, the reverse of this method's
     * parameter order.
     */
    fun createBioAuthInteractor(
        bioAuthManager: BiometricAvailability,
        appInteractor: SessionState,
        schedulerProvider: Schedulers,
        bioAuthCryptManager: BiometricCrypto
    ): BiometricAuth = BiometricAuthInteractor(
            bioAuthManager,
            appInteractor,
            bioAuthCryptManager,
            schedulerProvider
        )

    fun createBioRegistrationInteractor(
        appInteractor: SessionState,
        cryptProvider: Signer,
        registrationInteractor: RegistrationRepository,
        schedulerProvider: Schedulers
    ): PioInteractor = PioInteractorImpl(
            appInteractor,
            cryptProvider,
            registrationInteractor,
            schedulerProvider)

    fun createBioAuthManager(
        manager: BiometricManager
    ): BiometricAvailability = SystemBiometricAvailability(manager)

    /**
     * Wraps the biometric settings object in KeystoreBiometricCrypto; the BioKeyStoreManager from
     * createBioKeyStoreManager is not what goes in here.
     */
    fun createBioKeyStoreCrypt(
        bioKeyStoreManager: ru.obretec.mobile.ebs.domain.auth.biometric.settings.BiometricSettings
    ): BiometricCrypto = KeystoreBiometricCrypto(bioKeyStoreManager)

    fun createBioKeyStoreManager(): BioKeyStoreManager = BioKeyStoreManager()

    /**
     * Obtains the androidx BiometricManager bound to the given context.
     */
    fun createBiometricManager(context: Context): BiometricManager {
        return BiometricManager.from(context)
    }
}

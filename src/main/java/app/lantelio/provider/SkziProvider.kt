/*
 * Puts a GOST TLS provider behind the SkziService interface in two stages, tracked by the setuped
 * and inited flags. setup runs the provider setup, optionally installing an RNG runner first, and
 * stores the SetupSkziParam. register then verifies the application, configures CRL checking and
 * loads every CA named in that param, and verify clears both flags. checkSums and certificates
 * read the first CA of the stored param through caProvider and derive a hash or a certificate
 * summary from it, so setup must run before them and before register. Each Single-returning method
 * does its work only when subscribed, and failures surface as errors of that Single.
 */
package app.lantelio.provider

import timber.log.Timber
import android.annotation.SuppressLint
import android.content.Context
import io.reactivex.Single
import itcs.tls.GostTLSProvider
import itcs.tls.IntegrityChange
import itcs.tls.IntegrityChangeCallback
import itcs.tls.RngBio
import itcs.tls.VerificationState
import java.io.InputStream
import java.math.BigInteger
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.EnumSet
import java.util.Locale
import java.util.concurrent.Callable
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.TlsVersion
import okhttp3.ConnectionSpec
import app.cache.FileManager
import ru.obretec.ebs.security.skzi.api.CertificateInfo
import ru.obretec.ebs.security.skzi.api.CheckScope
import ru.obretec.ebs.security.skzi.api.CheckSumInfo
import ru.obretec.ebs.security.skzi.api.EmptyCAsSkziException
import ru.obretec.ebs.security.skzi.api.InitSkziParam
import ru.obretec.ebs.security.skzi.api.IntegrityCheckFailedSkziException
import ru.obretec.ebs.security.skzi.api.LoadCASkziException
import ru.obretec.ebs.security.skzi.api.LoadCRLSkziException
import ru.obretec.ebs.security.skzi.api.NotValidInitSkziParamSkziException
import ru.obretec.ebs.security.skzi.api.RegistrationFailedSkziException
import ru.obretec.ebs.security.skzi.api.ResourceOpener
import ru.obretec.ebs.security.skzi.api.SetupSkziParam
import ru.obretec.ebs.security.skzi.api.SkziException
import ru.obretec.ebs.security.skzi.api.SkziService
import ru.obretec.ebs.security.skzi.api.StageState
import ru.obretec.ebs.security.skzi.api.VerifyApplicationSkziException

/**
 * SKZI service implementation
 *
 * Реализация инициализации работы по протоколу ssl
 */
class SkziProvider(
    private val context: Context,
    private val caProvider: ResourceOpener,
    private val fileManager: FileManager,
) : SkziService {
    /** Param which defines concrete service setup properties */
    private lateinit var setupSkziParam: SetupSkziParam

    /** Is this service already setuped? */
    private var setuped = false

    /** Is this service already initialised with correct certificate? */
    private var inited = false

    /** Path to the args file whose presence is checked by [isInitialized] */
    private val argsFilePath = "crypto/soft_token/args.bin"

    override fun setup(
        setupSkziParam: SetupSkziParam,
        force: Boolean,
        storeParam: Boolean,
        rngRunner: (() -> Unit)?,
    ): Single<Boolean> = Single.fromCallable {
        Timber.d("InfotecsSkziProvider.setup")
        // Stores the param even when the setup below is skipped. trySetup also stores it whenever
        // it runs, so with storeParam false and a skipped setup the previously stored param stays
        // in use.
        if (storeParam) {
            this.setupSkziParam = setupSkziParam
        }
        // Setup runs again only when forced or not yet done. A failure inside trySetup is thrown,
        // so the Single emits an error rather than false.
        if (force || !isSetuped()) {
            trySetup(setupSkziParam, rngRunner)
        }
        return@fromCallable isSetuped()
    }

    /**
     * Loads the given stream as a CRL into the provider. The stream is closed afterwards, and any
     * failure becomes a LoadCRLSkziException.
     */
    override fun checkIntegrity(
        inputStream: InputStream,
    ): Single<Boolean> = Single.fromCallable(LoadCrlCallable(inputStream))

    /**
     * Returns the provider's socket factory directly; nothing here checks that setup or register
     * ran first.
     */
    override val socketFactory: SSLSocketFactory
        get() = GostTLSProvider.getSSLSocketFactory()

    override val httpClient: ConnectionSpec
        get() {
            // Starts from OkHttp's MODERN_TLS spec and narrows its protocols to TLS 1.1 and 1.2.
            val builder = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            builder.tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
            // Leaves cipher suites unfiltered by the spec, so the suites the socket has enabled
            // are used.
            builder.allEnabledCipherSuites()
            return builder.build()
        }

    override fun register(
        initSkziParam: InitSkziParam,
        force: Boolean,
        isNewGen: Boolean,
        checkRunner: (Set<CheckScope>) -> Boolean,
    ): Single<Boolean> = Single.fromCallable {
        Timber.d("InfotecsSkziProvider.init")

        // Initialisation is repeated only when forced or when inited is false. tryInit sets the
        // flag itself and throws on failure, so the emitted value is true whenever no error is
        // emitted.
        if (force || !isInited()) {
            tryInit(initSkziParam, isNewGen, checkRunner)
        }

        return@fromCallable isInited()
    }

    /**
     * Clears both flags through reset and always emits false, since reset returns the just-cleared
     * setup flag.
     */
    override fun verify(): Single<Boolean> = Single.fromCallable(::reset)

    override val checkSums: Single<CheckSumInfo>
        get() = Single.fromCallable {
        Timber.d("InfotecsSkziProvider.getCaCheckSumInfo")
        // Only the first CA name is used; an empty list and a blank first name both end in
        // EmptyCAsSkziException. setupSkziParam is lateinit, so calling this before setup stored a
        // param makes the Single fail with an uninitialised-property error.
        val caName = setupSkziParam.cas.firstOrNull()
        if (caName.isNullOrBlank()) {
            throw EmptyCAsSkziException()
        }
        tryGetCaCheckSumInfo(caName)
    }

    override val certificates: Single<CertificateInfo>
        get() = Single.fromCallable {
        Timber.d("InfotecsSkziProvider.getCertificateInfo")
        // Uses the same first-CA rule as checkSums. Unlike that path, a failure in
        // tryGetCertificateInfo also clears inited.
        val caName = setupSkziParam.cas.firstOrNull()
        if (caName.isNullOrBlank()) {
            throw EmptyCAsSkziException()
        }
        tryGetCertificateInfo(caName)
    }

    override val trustManager: X509TrustManager
        get() {
        // Passing a null KeyStore makes the factory use the platform's default trust store, not
        // the CAs loaded into the provider.
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers
        // Anything other than exactly one X509TrustManager is rejected rather than guessed at.
        if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
            throw IllegalStateException("Unexpected default trust managers: " + Arrays.toString(trustManagers))
        }
        return trustManagers[0] as X509TrustManager
    }

    /**
     * Checks only that the args file exists on disk, independent of the in-memory inited flag.
     * trySetup uses this check to decide whether to reinitialise.
     */
    override fun isInitialized() = fileManager.fileExistsInFilesDir(argsFilePath)

    override val isReady: Single<Boolean>
        get() = Single.fromCallable(CheckRngCallable)

    /**
     * Gets [CheckSumInfo] of the CA at [caName]
     */
    private fun tryGetCaCheckSumInfo(caName: String): CheckSumInfo {
        var inStream: InputStream? = null

        return try {
            Timber.d("InfotecsSkziProvider.tryGetCaCheckSumInfo:start")

            inStream = caProvider.open(caName)

            // Hashes the raw bytes of the resource as stored, not the parsed certificate. The
            // result can therefore differ from the fingerprint built in tryGetCertificateInfo.
            val bytes = inStream.readBytes()
            val digest = MessageDigest.getInstance("SHA-1")
            digest.update(bytes)
            val sha1 = digest.digest()

            // BigInteger with signum 1 treats the digest as positive but drops leading zero
            // nibbles, and padding to 40 characters restores them. For a digest starting with
            // bytes 00 1A, toString gives 38 characters beginning with 1a, which become 001A...
            // after padding and uppercasing.
            val hashStringTemp = BigInteger(1, sha1).toString(16)
            val hashString = String.format("%40s", hashStringTemp).replace(' ', '0').uppercase(Locale.ROOT)

            Timber.d("InfotecsSkziProvider.tryGetCaCheckSumInfo:finish")

            // checkSumLink comes from the stored setup param, not from the certificate.
            CheckSumInfo(hashString, setupSkziParam.checkSumLink)
        } catch (t: Throwable) {
            Timber.d("InfotecsSkziProvider.tryGetCaCheckSumInfo:error")
            throw wrapThrowableToSkziException(t)
        } finally {
            // Close failures are ignored so they cannot replace the result or an exception already
            // being thrown.
            try {
                inStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Gets [CertificateInfo] of the CA at [caName]
     */
    private fun tryGetCertificateInfo(caName: String): CertificateInfo {
        var certInStream: InputStream? = null

        return try {
            Timber.d("InfotecsSkziProvider.tryGetCertificateInfo:start")

            certInStream = caProvider.open(caName)

            val cf = CertificateFactory.getInstance("X.509")
            val cert = cf.generateCertificate(certInStream) as X509Certificate

            // For example, a version 3 certificate gives V3.
            val version = "V${cert.version}"

            val serialNumberTemp = cert.serialNumber.toString(16)

            // Left-pads the lowercase hex serial with zeros to at least 32 characters. A serial of
            // 0x1F becomes 30 zeros followed by 1f, while a longer serial is left as it is.
            val serialNumber = String.format("%32s", serialNumberTemp)
                .replace(' ', '0')

            val sigAlgOID = cert.sigAlgOID ?: "unknown"
            val sigAlgName = cert.sigAlgName ?: "SHA-1"
            // Strips backslashes and adds a newline after every comma; a null issuer gives
            // unknown.
            val issuer = cert
                .issuerDN
                ?.name
                ?.replace("\\", "")
                ?.replace(",", ",\n") ?: "unknown"
            val field = "https://ca.example/cert"
            // Keeps only subject parts starting with O= or CN= and joins them with a comma and
            // newline. With limit 2, a third match is replaced by the truncation marker, so O=A,
            // CN=B and CN=C give O=A, newline, CN=B, newline and three dots.
            val signature = cert.subjectDN
                ?.name
                ?.split(",")
                ?.asSequence()
                ?.filter { it.startsWith("O=") || it.startsWith("CN=") }
                ?.map { it.replace("\\", "") }
                ?.toList()
                ?.joinToString(",\n", limit = 2) ?: ""

            // Unlike the checksum, this hashes the encoding of the parsed certificate and renders
            // it as lowercase hex, two characters per byte.
            val fingerprint: String = run {
                val array = MessageDigest
                    .getInstance("SHA-1")
                    .digest(cert.encoded)

                val sb = StringBuilder()
                for (b in array) {
                    sb.append(String.format("%02X", b))
                }

                sb.toString().lowercase(Locale.ROOT)
            }

            Timber.d("InfotecsSkziProvider.tryGetCertificateInfo:finish")

            // extractKeyId catches its own exceptions, so an unparsable key only yields an empty
            // keyId.
            val keyId = extractKeyId(cert)

            CertificateInfo(
                version,
                serialNumber,
                sigAlgOID,
                sigAlgName,
                issuer,
                field,
                signature,
                fingerprint,
                keyId,
            )
        } catch (t: Throwable) {
            // Any failure here clears inited, so a later register call without force repeats
            // initialisation.
            this.inited = false
            Timber.d("InfotecsSkziProvider.tryGetCertificateInfo:error")
            throw wrapThrowableToSkziException(t)
        } finally {
            try {
                certInStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Takes the hex of the encoded public key, skips its header (length read from the second byte) and
     * a leading "00"; returns "" on failure
     */
    private fun extractKeyId(cert: X509Certificate): String {
        return try {
            val asn = StringBuilder()
            // Each byte becomes two uppercase hex characters, so positions in asn are twice the
            // byte offsets.
            cert.publicKey?.encoded?.forEach { b -> asn.append(String.format("%02X", b)) }
            // The two hex characters of the second byte are read with toInt, and then 8 more
            // characters are skipped. For encoded bytes 30 59, the key starts at character 8 + 59
            // = 67. Letters A to F in those characters, or a string shorter than the offset, throw
            // and lead to the empty result.
            val length = asn.substring(2, 4)
            val keyId = asn.substring(8 + length.toInt())
            // Only one leading 00 pair is dropped.
            if (keyId.startsWith("00")) {
                keyId.substring(2)
            } else {
                keyId
            }
        } catch (t: java.lang.Exception) {
            Timber.e(t)
            ""
        }
    }

    /**
     * Unsetup this service
     */
    private fun reset(): Boolean {
        Timber.d("InfotecsSkziProvider.unsetup")

        // Clears both flags without calling the provider; only reinitialise calls into it.
        this.inited = false
        this.setuped = false

        return isSetuped()
    }

    /**
     * Is this service already set up?
     */
    fun isSetuped() = setuped

    /**
     * Is this service already initialised with correct certificate?
     */
    fun isInited() = inited

    /**
     * Initiates service in case it was not initialised before
     */
    private fun tryInit(
        param: InitSkziParam,
        isNewGen: Boolean,
        runner: ((Set<CheckScope>) -> Boolean)?,
    ) {
        try {
            Timber.d("InfotecsSkziProvider.tryInit:start")

            // Order matters: verification must succeed before CRL checking is configured, and CAs
            // are loaded last from setupSkziParam. inited becomes true only after all three steps
            // return.
            verifyApplication(param, isNewGen, runner)
            initProvider()
            loadCAs()

            Timber.d("InfotecsSkziProvider.tryInit:finish")
            this.inited = true
        } catch (t: Throwable) {
            this.inited = false
            Timber.d("InfotecsSkziProvider.tryInit:error")
            throw wrapThrowableToSkziException(t)
        }
    }

    /**
     * Setup service by given param
     */
    private fun trySetup(
        param: SetupSkziParam,
        rngRunner: (() -> Unit)?,
    ) {
        try {
            Timber.d("InfotecsSkziProvider.trySetup:start")

            this.setupSkziParam = param

            // Installs the RNG runner before any provider setup call below; with a null runner,
            // RngBio.setRunner is not called.
            rngRunner?.also {
                val adapter = RngRunnerAdapter(it)
                RngBio.setRunner(adapter)
            }

            when {
                rngRunner != null -> {
                    Timber.d("InfotecsSkziProvider.trySetup:genRng")
                    when {
                        /** An existing args file means an earlier setup, so the provider is reinitialised */
                        isInitialized() -> {
                            Timber.d("InfotecsSkziProvider.trySetup:genRng.old")
                            GostTLSProvider.setup(context)
                            // reinitialise clears both flags. setuped is set back to true below,
                            // while inited stays false until register runs again.
                            reinitialise()
                        }
                        else -> {
                            Timber.d("InfotecsSkziProvider.trySetup:genRng.new")
                            GostTLSProvider.setup(context)
                        }
                    }
                }
                else -> {
                    Timber.d("InfotecsSkziProvider.trySetup:setup")
                    GostTLSProvider.setup(context)
                }
            }

            Timber.d("InfotecsSkziProvider.trySetup:finish")
            // Reached only when every step above returned, so the flag means setup completed.
            this.setuped = true
        } catch (t: Throwable) {
            this.setuped = false
            Timber.d("InfotecsSkziProvider.trySetup:error")
            throw wrapThrowableToSkziException(t)
        }
    }

    /**
     * Resets state of provider to "not inited" and "not setuped" state
     */
    private fun reinitialise() {
        Timber.d("InfotecsSkziProvider.reinitialise:start")

        this.setuped = false
        this.inited = false
        // The flags are cleared before the provider call, so they stay false even if that call
        // throws.
        GostTLSProvider.reinitialise()

        Timber.d("InfotecsSkziProvider.reinitialise:finish")
    }

    /**
     * Verifies application for given [param]
     */
    @SuppressLint("MissingPermission")
    private fun verifyApplication(
        param: InitSkziParam,
        isNewGen: Boolean,
        runner: ((Set<CheckScope>) -> Boolean)?,
    ) {
        try {
            Timber.d("InfotecsSkziProvider.verifyApplication:start[param=$param][isNewGen=$isNewGen]")

            // The lambda throws NotValidInitSkziParamSkziException itself, so require never builds
            // its own IllegalArgumentException.
            require(isValidInitParam(param)) { throw NotValidInitSkziParamSkziException("$param") }

            val result: VerificationState = GostTLSProvider.verifyApplication(
                context,
                param.productName,
                param.serialNumber,
                param.userId,
                param.registrationUrls,
                IntegrityChangeListener(runner),
            )

            Timber.d("InfotecsSkziProvider.verifyApplication:result[${result ?: "-"}]")

            // Only OK lets initialisation continue. The two named failure states map to their own
            // exceptions and any other state to VerifyApplicationSkziException, each carrying the
            // state and the param text.
            when (result) {
                VerificationState.OK -> {
                    Timber.d("InfotecsSkziProvider.verifyApplication:finish")
                }
                VerificationState.REGISTRATION_FAILED -> {
                    throw RegistrationFailedSkziException("$result;$param")
                }
                VerificationState.INTEGRITY_CHECK_FAILED -> {
                    throw IntegrityCheckFailedSkziException("$result;$param")
                }
                else -> {
                    throw VerifyApplicationSkziException("$result;$param")
                }
            }
        } catch (t: Throwable) {
            this.inited = false
            Timber.d("InfotecsSkziProvider.verifyApplication:error")
            throw wrapThrowableToSkziException(t)
        }
    }

    /** Configures CRL checking of the provider; a failure is logged and rethrown */
    private fun initProvider() {
        try {
            Timber.d("InfotecsSkziProvider.initProvider:start")

            GostTLSProvider.setCheckCRL(12)

            Timber.d("InfotecsSkziProvider.initProvider:finish")
        } catch (t: Throwable) {
            this.inited = false
            Timber.d("InfotecsSkziProvider.initProvider:error")
            Timber.e(t)
            throw wrapThrowableToSkziException(t)
        }
    }

    /** Calls [loadCA] to load CA for each ca items in [setupSkziParam] */
    private fun loadCAs() {
        Timber.d("InfotecsSkziProvider.loadCAs:start")

        // CAs load in list order. The first failure stops the loop, and CAs loaded before it
        // remain in the provider.
        setupSkziParam.cas.forEach(::loadCA)
    }

    /**
     * Load CA from given path into [GostTLSProvider]
     */
    private fun loadCA(path: String) {
        Timber.d("InfotecsSkziProvider.loadCA:start[$path]")

        var inStream: InputStream? = null

        try {
            inStream = caProvider.open(path)
            val cAResource = GostTLSProvider.loadCACertificate(inStream)
            Timber.d("InfotecsSkziProvider.loadCA:finish[$path],[$cAResource]")
        } catch (t: Throwable) {
            this.inited = false
            Timber.d("InfotecsSkziProvider.loadCA:error[$path]")
            // Keeps the failing path and the original throwable as its cause, instead of going
            // through wrapThrowableToSkziException.
            throw LoadCASkziException(path, t)
        } finally {
            try {
                inStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Check given params on validity
     */
    private fun isValidInitParam(param: InitSkziParam): Boolean = with(param) {
        // All three fields must be non-blank, and userId may have at most 50 characters, so a
        // 51-character userId fails. registrationUrls is not checked.
        productName.isNotBlank()
                && serialNumber.isNotBlank()
                && userId.isNotBlank() && userId.length <= 50
    }

    /**
     * Wraps [Throwable] to [SkziException] in case this is not yet it
     */
    private fun wrapThrowableToSkziException(throwable: Throwable): SkziException = when (throwable) {
        is SkziException -> throwable
        else -> SkziException(throwable)
    }

    /**
     * Adapts the caller's check runner to the provider's IntegrityChangeCallback; with a null
     * runner, every change set is declined.
     */
    private inner class IntegrityChangeListener(
        private val changeCheckSumRunner: ((Set<CheckScope>) -> Boolean)?,
    ) : IntegrityChangeCallback {
        /**
         * Asks [changeCheckSumRunner] whether to continue with the detected integrity changes.
         *
         * @param changeFlags EnumSet of possible change flags, defined in [IntegrityChange]
         *
         * @return false when there is no runner or it declines, else the pending state of [StageState]
         * once it is no longer active
         */
        override fun continueWithChanges(changeFlags: EnumSet<IntegrityChange>): Boolean {
            Timber.d("InfotecsSkziProvider.verifyApplication:changed[$changeFlags]")

            val approved = changeCheckSumRunner?.let {
                // Change flags are converted to CheckScope values and collected into a set, so
                // flags mapping to the same scope are passed once.
                val checkScopes: Set<CheckScope> = changeFlags.map { it.toCheckSumType() }.toSet()
                val result = it(checkScopes)

                when (result) {
                    false -> {
                        Timber.d("InfotecsSkziProvider.verifyApplication:approve[false <= changeCheckSumRunner ret false]")

                        false
                    }

                    else -> {
                        Timber.d("InfotecsSkziProvider.verifyApplication:approve[true <= changeCheckSumRunner ret true]")

                        // After approval this blocks the callback's thread. It polls every 250 ms
                        // until StageState is no longer active, then waits one more second before
                        // reading isPending.
                        while (StageState.isActive) {
                            Thread.sleep(250)
                        }

                        Thread.sleep(1_000)

                        StageState.isPending
                    }
                }
            } ?: false.also {
                Timber.d("InfotecsSkziProvider.verifyApplication:approve[false <= changeCheckSumRunner == null]")
            }

            Timber.d("InfotecsSkziProvider.verifyApplication:approved[$approved]")

            return approved
        }
    }

    /**
     * Lets checkIntegrity run loadCRL inside Single.fromCallable; use closes the stream on both
     * success and failure.
     */
    private class LoadCrlCallable(
        private val stream: InputStream,
    ) : Callable<Boolean> {

        override fun call(): Boolean = try {
            stream.use { GostTLSProvider.loadCRL(it) }
        } catch (t: Throwable) {
            // The original cause is not attached to the thrown exception.
            throw LoadCRLSkziException()
        }
    }

    /**
     * A singleton object, since the RNG check takes no arguments.
     */
    private object CheckRngCallable : Callable<Boolean> {

        override fun call(): Boolean = GostTLSProvider.checkRng()
    }
}

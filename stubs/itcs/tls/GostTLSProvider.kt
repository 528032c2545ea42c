// Stand-in for the GOST TLS crypto provider SDK (itcs.tls), which no registry serves: only what the app calls.
// TLS goes through the JDK (TLS 1.2), trusting only the CAs loaded here and honouring the loaded CRLs;
// what the stand-in cannot verify (the licence registration, GOST signatures) it refuses.
package itcs.tls

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File
import java.io.InputStream
import java.net.InetAddress
import java.net.Socket
import java.net.URL
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.cert.CertPathValidator
import java.security.cert.CertStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.CollectionCertStoreParameters
import java.security.cert.PKIXParameters
import java.security.cert.TrustAnchor
import java.security.cert.X509CRL
import java.security.cert.X509Certificate
import java.util.Date
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

object GostTLSProvider {

    private const val SOFT_TOKEN_DIR = "crypto/soft_token"
    private const val ARGS_FILE = "args.bin"
    private const val BASELINE_FILE = "integrity.bin"
    private const val TLS_PROTOCOL = "TLSv1.2"
    private const val MAX_USER_ID_LENGTH = 50

    private val lock = Any()
    private var softTokenDir: File? = null
    private val cas = ArrayList<X509Certificate>()
    private val crls = ArrayList<X509CRL>()
    private var crlGraceHours = 0

    /**
     * Binds the provider to the app's files; restores the RNG seed of an earlier registration, or
     * asks the RngBio runner to gather one.
     */
    @JvmStatic
    fun setup(context: Context) {
        val dir = bind(context)
        if (!RngBio.isSeeded()) {
            restoreSeed(dir)
        }
        if (!RngBio.isSeeded()) {
            RngBio.requestSeeding()
        }
    }

    /**
     * Drops the loaded CAs, CRLs and CRL setting (they are loaded again on registration) and
     * re-reads the stored registration.
     */
    @JvmStatic
    fun reinitialise() {
        synchronized(lock) {
            cas.clear()
            crls.clear()
            crlGraceHours = 0
        }
        RngBio.clear()
        softTokenDir?.let(::restoreSeed)
    }

    /**
     * Checks the registration parameters, the RNG, the integrity of the app and its environment
     * against the stored baseline (asking the callback about changes) and registers the licence.
     * Only on OK are the baseline and the registration (args.bin) written.
     */
    @JvmStatic
    fun verifyApplication(
        context: Context,
        productName: String?,
        serialNumber: String?,
        userId: String?,
        registrationUrls: List<URL>?,
        callback: IntegrityChangeCallback?
    ): VerificationState {
        val dir = bind(context)
        if (productName.isNullOrBlank() || serialNumber.isNullOrBlank() || userId.isNullOrBlank()
            || userId.length > MAX_USER_ID_LENGTH || registrationUrls.isNullOrEmpty()
            || registrationUrls.any { it.protocol != "https" }
        ) {
            return VerificationState.INVALID_PARAMETERS
        }
        val seed = RngBio.seed() ?: return VerificationState.RNG_NOT_READY

        val current = fingerprints(context)
        val baseline = readBaseline(dir)
        if (baseline != null) {
            val changes = EnumSet.noneOf(IntegrityChange::class.java)
            for (change in IntegrityChange.values()) {
                if (baseline[change] != current[change]) changes.add(change)
            }
            if (changes.isNotEmpty() && callback?.continueWithChanges(changes) != true) {
                return VerificationState.INTEGRITY_CHECK_FAILED
            }
        }

        if (!registerLicence(productName, serialNumber, userId, registrationUrls)) {
            return VerificationState.REGISTRATION_FAILED
        }

        writeBaseline(dir, current)
        File(dir, ARGS_FILE).writeBytes(seed)
        return VerificationState.OK
    }

    /**
     * Turns CRL checking on for the TLS connections: every certificate of a server chain must be
     * covered by a loaded CRL of its issuer, one past its next update by more than the given hours
     * no longer counts. 0 or less turns it off.
     */
    @JvmStatic
    fun setCheckCRL(graceHours: Int) {
        synchronized(lock) { crlGraceHours = graceHours }
    }

    /**
     * Parses an X.509 CA certificate and trusts it for the TLS connections.
     */
    @JvmStatic
    fun loadCACertificate(stream: InputStream): X509Certificate {
        val certificate = CertificateFactory.getInstance("X.509").generateCertificate(stream) as X509Certificate
        certificate.checkValidity()
        if (certificate.basicConstraints < 0) {
            throw CertificateException("Not a CA certificate: ${certificate.subjectX500Principal}")
        }
        synchronized(lock) {
            if (cas.none { it == certificate }) cas.add(certificate)
        }
        return certificate
    }

    /**
     * Parses a CRL (throws on anything that is not one) and keeps it when it was issued and signed
     * by a loaded CA and is current.
     * @return false when the CRL cannot be verified or is out of date.
     */
    @JvmStatic
    fun loadCRL(stream: InputStream): Boolean {
        val crl = CertificateFactory.getInstance("X.509").generateCRL(stream) as X509CRL
        val issuer = synchronized(lock) {
            cas.firstOrNull { it.subjectX500Principal == crl.issuerX500Principal }
        } ?: return false
        try {
            crl.verify(issuer.publicKey)
        } catch (e: GeneralSecurityException) {
            return false
        }
        if (!isCurrent(crl, Date())) return false
        synchronized(lock) {
            crls.removeAll { it.issuerX500Principal == crl.issuerX500Principal }
            crls.add(crl)
        }
        return true
    }

    /**
     * @return true once the RNG has been seeded.
     */
    @JvmStatic
    fun checkRng(): Boolean = RngBio.isSeeded()

    /**
     * Sockets speak TLS 1.2 only and accept only server chains leading to a loaded CA, checked
     * against the loaded CRLs when CRL checking is on.
     */
    @JvmStatic
    fun getSSLSocketFactory(): SSLSocketFactory {
        val trustManager = synchronized(lock) {
            LoadedCaTrustManager(ArrayList(cas), ArrayList(crls), crlGraceHours)
        }
        val sslContext = SSLContext.getInstance(TLS_PROTOCOL)
        sslContext.init(null, arrayOf(trustManager), null)
        return Tls12SocketFactory(sslContext.socketFactory)
    }

    private fun bind(context: Context): File {
        val dir = File(context.filesDir, SOFT_TOKEN_DIR)
        if (!dir.exists()) dir.mkdirs()
        softTokenDir = dir
        return dir
    }

    private fun restoreSeed(dir: File) {
        val args = File(dir, ARGS_FILE)
        if (args.isFile && args.length() > 0) {
            RngBio.restore(args.readBytes())
        }
    }

    /**
     * The licence is confirmed by the vendor's registration service, whose protocol the stand-in
     * does not know, so it cannot confirm any licence and refuses.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun registerLicence(
        productName: String,
        serialNumber: String,
        userId: String,
        registrationUrls: List<URL>
    ): Boolean = false

    private fun isCurrent(crl: X509CRL, now: Date): Boolean {
        if (crl.thisUpdate.after(now)) return false
        val next = crl.nextUpdate ?: return true
        val grace = TimeUnit.HOURS.toMillis(maxOf(crlGraceHours, 0).toLong())
        return now.time <= next.time + grace
    }

    private fun fingerprints(context: Context): Map<IntegrityChange, String> {
        val app = MessageDigest.getInstance("SHA-256")
        app.update(context.packageName.toByteArray())
        try {
            val pm = context.packageManager
            @Suppress("DEPRECATION")
            val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            @Suppress("DEPRECATION")
            info.signatures?.forEach { app.update(it.toByteArray()) }
            app.update(info.longVersionCode.toString().toByteArray())
            val apk = info.applicationInfo?.sourceDir?.let(::File)
            if (apk != null && apk.isFile) {
                apk.inputStream().use { input ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        app.update(buffer, 0, read)
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            app.update(byteArrayOf(0))
        }
        val environment = MessageDigest.getInstance("SHA-256")
        environment.update("${Build.FINGERPRINT}|${Build.VERSION.SDK_INT}|${Build.VERSION.RELEASE}".toByteArray())
        return mapOf(
            IntegrityChange.APP to app.digest().toHex(),
            IntegrityChange.ENVIRONMENT to environment.digest().toHex()
        )
    }

    private fun readBaseline(dir: File): Map<IntegrityChange, String>? {
        val file = File(dir, BASELINE_FILE)
        if (!file.isFile) return null
        return file.readLines().mapNotNull { line ->
            val name = line.substringBefore('=')
            val change = IntegrityChange.values().firstOrNull { it.name == name }
            change?.let { it to line.substringAfter('=') }
        }.toMap()
    }

    private fun writeBaseline(dir: File, values: Map<IntegrityChange, String>) {
        File(dir, BASELINE_FILE).writeText(values.entries.joinToString("\n") { "${it.key.name}=${it.value}" })
    }

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

    /**
     * Accepts a server chain only when PKIX validation leads it to one of the loaded CAs; with CRL
     * checking on, the loaded CRLs must cover the chain.
     */
    private class LoadedCaTrustManager(
        private val cas: List<X509Certificate>,
        private val crls: List<X509CRL>,
        private val crlGraceHours: Int
    ) : X509TrustManager {

        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            throw CertificateException("Client certificates are not accepted")
        }

        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            if (chain.isNullOrEmpty()) throw CertificateException("Empty server certificate chain")
            if (cas.isEmpty()) throw CertificateException("No CA certificate loaded")
            try {
                val factory = CertificateFactory.getInstance("X.509")
                val path = factory.generateCertPath(chain.filter { leaf -> cas.none { it == leaf } })
                val params = PKIXParameters(cas.map { TrustAnchor(it, null) }.toSet())
                if (crlGraceHours > 0) {
                    params.isRevocationEnabled = true
                    params.addCertStore(CertStore.getInstance("Collection", CollectionCertStoreParameters(crls)))
                } else {
                    params.isRevocationEnabled = false
                }
                CertPathValidator.getInstance("PKIX").validate(path, params)
            } catch (e: CertificateException) {
                throw e
            } catch (e: GeneralSecurityException) {
                throw CertificateException("Server certificate chain not trusted", e)
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = cas.toTypedArray()
    }

    /**
     * Leaves only TLS 1.2 enabled on every socket it makes.
     */
    private class Tls12SocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {

        private fun Socket.tls12(): Socket = apply {
            (this as? SSLSocket)?.enabledProtocols = arrayOf(TLS_PROTOCOL)
        }

        override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

        override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

        override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
            delegate.createSocket(s, host, port, autoClose).tls12()

        override fun createSocket(): Socket = delegate.createSocket().tls12()

        override fun createSocket(host: String?, port: Int): Socket = delegate.createSocket(host, port).tls12()

        override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
            delegate.createSocket(host, port, localHost, localPort).tls12()

        override fun createSocket(host: InetAddress?, port: Int): Socket = delegate.createSocket(host, port).tls12()

        override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
            delegate.createSocket(address, port, localAddress, localPort).tls12()
    }
}

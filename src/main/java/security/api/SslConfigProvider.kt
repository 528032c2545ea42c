package security.api

import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionSpec

/**
 * Provides security device.
 */
interface SslConfigProvider {
    /**
     * Get trust manager.
     * @return trust manager.
     */
    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class)
    fun getTrustManager(): X509TrustManager?

    /**
     * Get http client.
     * @return http client.
     */
    fun getHttpClient(): ConnectionSpec

    /**
     * Get ssl socket factory.
     * @return ssl socket factory.
     */
    fun getSslSocketFactory(): SSLSocketFactory

}

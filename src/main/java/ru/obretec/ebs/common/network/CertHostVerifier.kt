/*
 * Checks whether a TLS session's certificate fits the requested host. The first peer certificate's
 * subject CN and subject alternative names are compared with the host, and OkHttp's standard
 * verifier decides when none of them match. Extra allowed names count only when the host is the
 * base host. A null or blank host, or a missing session, is rejected at once.
 */
package ru.obretec.ebs.common.network

import java.security.cert.X509Certificate
import javax.net.ssl.SSLSession
import okhttp3.internal.tls.OkHostnameVerifier

/**
 * Проверка имени хоста по subject и SAN сертификата сервера (первого в цепочке), затем стандартная проверка OkHttp.
 */
class CertHostVerifier {
    private fun matchesHost(
        hostName: String,
        certName: String,
        allowedNames: Array<String>
    ): Boolean {
        // Host comparison ignores case, but the allowed-name lookup is exact and case-sensitive.
        return certName.equals(hostName, ignoreCase = true) ||
            certName in allowedNames
    }

    /**
     * Takes the first CN= component: "CN=node, O=org" yields "node", and a subject without CN
     * gives null.
     */
    private fun commonName(subject: String): String? {
        return subject.split(',')
            .map { it.trim() }
            .firstOrNull { it.startsWith("CN=", ignoreCase = true) }
            ?.substring(3)
            ?.trim()
    }

    fun verifyHostname(
        baseHostName: String,
        hostName: String?,
        session: SSLSession?,
        allowedNames: Array<String>
    ): Boolean {
        if (hostName.isNullOrBlank() || session == null) {
            return false
        }

        val peerCerts = session.peerCertificates ?: emptyArray()
        // The port is cut from the base host, so a base of "host:443" still enables the allowed
        // names for "host".
        val hostAllowedNames = if (hostName.equals(baseHostName.substringBefore(':'), ignoreCase = true)) allowedNames else emptyArray<String>()
        // Only the first certificate in the chain is examined, and a non-X509 one fails
        // verification outright.
        peerCerts.take(1).forEach { peerCert ->
            val cert = peerCert as? X509Certificate ?: return false
            val subject = commonName(cert.subjectDN?.name.orEmpty())
            if (subject != null && matchesHost(hostName, subject, hostAllowedNames)) {
                return true
            }

            val subjectAltNames = OkHostnameVerifier.allSubjectAltNames(cert)
            subjectAltNames.forEach { san ->
                if (matchesHost(hostName, san, hostAllowedNames)) {
                    return true
                }
            }
        }

        return OkHostnameVerifier.verify(hostName, session)
    }
}

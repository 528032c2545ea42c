// Stand-in for the GOST TLS crypto provider SDK (itcs.tls), which no registry serves: only what the app calls.
package itcs.tls

/**
 * Outcome of GostTLSProvider.verifyApplication.
 */
enum class VerificationState {
    OK,
    REGISTRATION_FAILED,
    INTEGRITY_CHECK_FAILED,
    INVALID_PARAMETERS,
    RNG_NOT_READY
}

// Stand-in for the GOST TLS crypto provider SDK (itcs.tls), which no registry serves: only what the app calls.
package itcs.tls

/**
 * What changed since the integrity baseline was taken.
 */
enum class IntegrityChange {
    /** The application package (signature or code). */
    APP,

    /** The device environment (OS build). */
    ENVIRONMENT
}

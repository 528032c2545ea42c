/*
 * Contract for deriving a signature string from a value plus an extra component; Sha256Signer
 * implements it.
 */
package ru.obretec.ebs.security.storage

interface Signer {
    fun sign(value: String, ext: String): String
}

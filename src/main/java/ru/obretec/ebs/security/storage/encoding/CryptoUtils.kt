/*
 * Wraps android.util.Base64 decoding and encoding with flags chosen by the caller, and computes
 * SHA-256 digests, including one over the app's own first signing certificate read from
 * PackageManager. The object holds no state, so its functions can be called in any order.
 */
package ru.obretec.ebs.security.storage.encoding

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * A set of utility functions.
 */
@Suppress("unused")
internal object CryptoUtils {

    fun getVersionCode(): Int = 10

    fun decodeString(string: String, flags: Int): ByteArray {
        return Base64.decode(string, flags)
    }

    /**
     * flags defaults to 0, which is Base64.DEFAULT: the standard alphabet with padding, and on
     * encode also line breaks.
     */
    fun decode(bytes: ByteArray, flags: Int = 0): ByteArray {
        return Base64.decode(bytes, flags)
    }

    fun encode(bytes: ByteArray, flags: Int = 0): ByteArray {
        return Base64.encode(bytes, flags)
    }

    fun encodeToString(bytes: ByteArray, flags: Int): String {
        return Base64.encodeToString(bytes, flags)
    }

    /**
     * Get SHA-256 hash of the first signature found in apk
     */
    @SuppressLint("WrongConstant", "PackageManagerGetSignatures")
    @TargetApi(Build.VERSION_CODES.P)
    fun getSignatureHash(context: Context): ByteArray {
        val pm = context.packageManager
        // From API 28 the signing-certificate query is used, and older versions read the
        // signatures field instead. In both branches a null result throws through !!.
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo!!.apkContentsSigners
        } else {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures!!
        }
        // Only the first signer is hashed. An empty array makes first() throw
        // NoSuchElementException.
        val signatureBytes = signatures.first().toByteArray()
        return sha256(signatureBytes)
    }

    /**
     * Calculate sha256 hash for bytearray. Try "SHA-256" algorithm, if not found fallback to weaker
     * one
     */
    fun sha256(byteArray: ByteArray): ByteArray {
        // If the provider has no SHA-256, the standard name "SHA" (SHA-1, a 20-byte digest instead
        // of 32 bytes) is used. If that is missing too, the exception propagates.
        val sha = try {
            MessageDigest.getInstance("SHA-256")
        } catch (e: NoSuchAlgorithmException) {
            MessageDigest.getInstance("SHA")
        }
        // A new MessageDigest is created on each call, so no digest state carries over between
        // calls.
        return sha.apply { update(byteArray) }.digest()
    }
}

/*
 * Registers a JCA Provider named AndroidKeyStore that supplies a KeyStore and an RSA
 * KeyPairGenerator, both backed by the one in-memory map. The generator reads the alias from the
 * KeyGenParameterSpec it is initialized with, makes a JDK RSA pair and stores it under that alias.
 * The Store answers lookups from the same map. install must come before code asks for the
 * provider. The generator must be initialized with a spec before generateKeyPair, or the alias is
 * null and the alias!! lookup throws.
 */
package ru.obretec.mobile.ebs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration

/**
 * The device's Android Keystore, which Robolectric lacks (the smallest stand-in for the host): RSA key
 * pairs made with the JDK and kept in memory under their aliases, no user-authentication gate.
 */
object DeviceKeyStore {

    private const val NAME = "AndroidKeyStore"
    /**
     * Both Generator and Store reach this map, and every access synchronizes on it.
     */
    private val keys = HashMap<String, KeyPair>()

    /**
     * The provider maps service names to class names, and JCA creates those classes by reflection.
     * Generator and Store therefore stay public nested classes with no-argument constructors.
     */
    private val provider = object : Provider(NAME, 1.0, "stand-in for the device's Android Keystore") {
        init {
            put("KeyStore.$NAME", Store::class.java.name)
            put("KeyPairGenerator.RSA", Generator::class.java.name)
        }
    }

    /**
     * uninstall runs first, so each install starts with an empty map. It also keeps addProvider
     * from refusing a second provider with the same name.
     */
    fun install() {
        uninstall()
        Security.addProvider(provider)
    }

    fun uninstall() {
        Security.removeProvider(NAME)
        synchronized(keys) { keys.clear() }
    }

    class Generator : KeyPairGeneratorSpi() {
        private var alias: String? = null

        /**
         * A size-only initialize is ignored, and keys are always 2048 bits.
         */
        override fun initialize(keysize: Int, random: SecureRandom?) = Unit

        override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Only a KeyGenParameterSpec is accepted here. Its keystoreAlias is the key under
            // which the next pair is kept.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        override fun generateKeyPair(): KeyPair {
            // Naming SunRsaSign keeps this request from resolving to this provider's own RSA
            // generator.
            val pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(2048) }.generateKeyPair()
            // Generating again under the same alias replaces the earlier pair.
            synchronized(keys) { keys[alias!!] = pair }
            return pair
        }
    }

    class Store : KeyStoreSpi() {
        /**
         * A null or unknown alias gives null, so every method below treats it as absent.
         */
        private fun pair(alias: String?) = synchronized(keys) { keys[alias] }

        override fun engineGetKey(alias: String?, password: CharArray?): Key? = pair(alias)?.private
        override fun engineGetCertificate(alias: String?): Certificate? = pair(alias)?.public?.let(::PublicKeyCertificate)
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = engineGetCertificate(alias)?.let { arrayOf(it) }
        /**
         * The date is the moment of the call, not the moment the pair was made.
         */
        override fun engineGetCreationDate(alias: String?): Date? = pair(alias)?.let { Date() }
        override fun engineContainsAlias(alias: String?): Boolean = pair(alias) != null
        override fun engineIsKeyEntry(alias: String?): Boolean = pair(alias) != null
        override fun engineIsCertificateEntry(alias: String?): Boolean = false
        override fun engineDeleteEntry(alias: String?) { synchronized(keys) { keys.remove(alias) } }
        /**
         * The keys are copied to a list under the lock, so the enumeration is unaffected by later
         * changes.
         */
        override fun engineAliases(): Enumeration<String> = synchronized(keys) { Collections.enumeration(keys.keys.toList()) }
        override fun engineSize(): Int = synchronized(keys) { keys.size }
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        /**
         * Loading does nothing, so KeyStore.load succeeds. Entries only ever come from the
         * generator.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String?, key: Key?, password: CharArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
    }

    /**
     * The certificate carries only the public key. getEncoded returns the key's own encoding.
     */
    private class PublicKeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        override fun verify(key: PublicKey?) = throw UnsupportedOperationException()
        override fun verify(key: PublicKey?, sigProvider: String?) = throw UnsupportedOperationException()
        override fun toString(): String = "stand-in certificate of a device key"
        override fun getPublicKey(): PublicKey = key
    }
}

/*
 * Implements KeyStorage on BinaryPreferences. Keys are encrypted with a deterministic AES-SIV
 * primitive and values with an AES-GCM AEAD, and Tink's AndroidKeysetManager holds both keysets.
 * The preferences object and a single editor are created lazily and cached, and puts collect in
 * that editor until save() applies them. Reads and writes log errors and fall back to defaults or
 * no-ops instead of throwing. isInitialized checks the whole chain with a marker write and read,
 * and recoverStorage drops the cached objects so the next access rebuilds them.
 */
package ru.obretec.ebs.security.storage.encoding

import android.content.Context
import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.aead.AeadFactory
import com.google.crypto.tink.aead.AeadKeyTemplates
import com.google.crypto.tink.config.TinkConfig
import com.google.crypto.tink.daead.DeterministicAeadFactory
import com.google.crypto.tink.daead.DeterministicAeadKeyTemplates
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.ironz.binaryprefs.BinaryPreferencesBuilder
import com.ironz.binaryprefs.Preferences
import com.ironz.binaryprefs.PreferencesEditor
import sdk.core.base.data.storage.api.KeyStorage
import timber.log.Timber

class TinkPreferences(
    private val context: Context,
    private val config: TinkPrefsConfig
) : KeyStorage {
    /**
     * Both are null until first use and again after resetState; getPreferences and getEditor
     * rebuild them on demand.
     */
    private var preferences: Preferences? = null
    private var editor: PreferencesEditor? = null

    override fun save(): KeyStorage {
        // The editor is detached before apply, so the next put starts a fresh editor even if apply
        // throws.
        val pending = editor
        editor = null
        pending?.apply()
        return this
    }

    override fun getInt(key: String, defValue: Int): Int =
        try {
            // Any exception, including one raised while the keysets are built on first access,
            // yields defValue, so a read error looks the same as a missing key.
            getPreferences()?.getInt(key, defValue) ?: defValue
        } catch (e: Exception) {
            Timber.e(e)
            defValue
        }

    override fun getLong(key: String, defValue: Long): Long =
        try {
            getPreferences()?.getLong(key, defValue) ?: defValue
        } catch (e: Exception) {
            Timber.e(e)
            defValue
        }

    override fun getBoolean(key: String, defValue: Boolean): Boolean =
        try {
            getPreferences()?.getBoolean(key, defValue) ?: defValue
        } catch (e: Exception) {
            Timber.e(e)
            defValue
        }

    override fun getStringSet(key: String, defValue: Set<String>): Set<String> =
        try {
            getPreferences()?.getStringSet(key, defValue) ?: defValue
        } catch (e: Exception) {
            Timber.e(e)
            defValue
        }

    override fun getString(key: String, defValue: String): String =
        try {
            getPreferences()?.getString(key, defValue) ?: defValue
        } catch (e: Exception) {
            Timber.e(e)
            defValue
        }

    override fun putInt(key: String, value: Int): KeyStorage =
        apply {
            try {
                // The change goes into the shared editor and is not persisted until save(). Errors
                // are only logged, so the call still returns this.
                getEditor()?.putInt(key, value)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

    override fun putLong(key: String, value: Long): KeyStorage =
        apply {
            try {
                getEditor()?.putLong(key, value)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

    override fun putBoolean(key: String, value: Boolean): KeyStorage =
        apply {
            try {
                getEditor()?.putBoolean(key, value)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

    override fun putStringSet(key: String, value: Set<String>): KeyStorage =
        apply {
            try {
                getEditor()?.putStringSet(key, value)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

    override fun putString(key: String, value: String): KeyStorage =
        apply {
            try {
                getEditor()?.putString(key, value)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

    override fun remove(key: String): KeyStorage =
        apply {
            try {
                getEditor()?.remove(key)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

    override val isInitialized: Boolean
        get() {
            return try {
                // Tink's primitives must be registered before the keyset managers can build them;
                // a GeneralSecurityException here lands in the catch block.
                TinkConfig.register()
                // Write a marker value and read it back to check that the storage works
                putString(TINK_SYS_KEY, TINK_SYS_VALUE).save()
                // putString swallows its own errors, so a failed write shows up here as a mismatch
                // that returns false, without recoverStorage being called.
                getString(TINK_SYS_KEY, "") == TINK_SYS_VALUE
            } catch (e: Exception) {
                Timber.e(e)
                // Drops the cached preferences and editor so the next check or access builds them
                // from scratch.
                recoverStorage()
                false
            }
        }


    /**
     * Delegates to recoverStorage, so pending edits are applied and the cached objects reset; the
     * result is always true.
     */
    override fun clear(): Boolean = recoverStorage()

    fun recoverStorage(): Boolean {
        // save() must run before resetState; otherwise resetState would discard the pending editor
        // without applying it.
        save()
        resetState()
        return true
    }

    private fun resetState() {
        preferences = null
        editor = null
    }

    private fun buildAead(): Aead {
        // The keyset is stored in the shared-preferences file prefFileName under keysetName and
        // encrypted with the Android Keystore key at masterKeyUri. The AES256_GCM template is used
        // only to generate a keyset when none exists yet.
        val keysetManager = AndroidKeysetManager.Builder()
            .withSharedPref(context, config.keysetName, config.prefFileName)
            .withKeyTemplate(AeadKeyTemplates.AES256_GCM)
            .let { builder ->
                return@let builder.withMasterKeyUri(config.masterKeyUri)
            }.build()
        return AeadFactory.getPrimitive(keysetManager.keysetHandle)
    }


    private fun buildDeterministicAead(): DeterministicAead {
        // Uses a separate keyset, file and master key from buildAead, with AES256_SIV, the
        // deterministic scheme that key encryption needs.
        val keysetManager = AndroidKeysetManager.Builder()
            .withSharedPref(context, config.dkeysetName, config.dprefFileName)
            .withKeyTemplate(DeterministicAeadKeyTemplates.AES256_SIV)
            .let { builder ->
                return@let builder.withMasterKeyUri(config.dmasterKeyUri)
            }.build()
        return DeterministicAeadFactory.getPrimitive(keysetManager.keysetHandle)
    }

    private fun getPreferences(): Preferences? {
        // Built once. Both keysets are loaded or created here on first access, so keystore or
        // keyset errors surface from whichever getter or putter runs first.
        if (preferences == null) {
            val builder = BinaryPreferencesBuilder(context)
            // Keys use the deterministic primitive so repeated lookups match, while values go
            // through a separate AEAD primitive.
            val serializer = AeadStringCipher(context, buildDeterministicAead())
            builder.keyEncryption(serializer)
            val encryptor = KeyCipher(context, buildAead())
            builder.valueEncryption(encryptor)
            preferences = builder.build()
        }
        return preferences
    }

    private fun getEditor(): PreferencesEditor? {
        if (editor == null) {
            // One editor serves every put until save() or resetState clears it, so several puts
            // are applied together.
            editor = getPreferences()?.edit()
        }
        return editor
    }

    companion object {
        /**
         * Marker entry for the isInitialized check. It is stored like any other entry, through the
         * same key and value encryption.
         */
        private const val TINK_SYS_KEY = "66298a95-57b7-4c8a-8df5-7223d1dd94b7"
        private const val TINK_SYS_VALUE = "0a154997-4961-4c83-a2ea-262c2896c543"
    }
}

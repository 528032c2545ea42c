// Stand-in for binaryprefs (com.ironz.binaryprefs), which no registry serves: only what the app calls.
package com.ironz.binaryprefs

import android.content.Context
import com.ironz.binaryprefs.encryption.KeyEncryption
import com.ironz.binaryprefs.encryption.ValueEncryption
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

/**
 * Builds file-backed preferences: one file per key under filesDir/preferences/<name>/values,
 * named by the encrypted key and holding the encrypted, serialized value.
 */
class BinaryPreferencesBuilder(private val context: Context) {

    private var name: String = DEFAULT_NAME
    private var keyEncryption: KeyEncryption = NO_KEY_ENCRYPTION
    private var valueEncryption: ValueEncryption = NO_VALUE_ENCRYPTION

    fun name(name: String): BinaryPreferencesBuilder = apply { this.name = name }

    fun keyEncryption(keyEncryption: KeyEncryption): BinaryPreferencesBuilder =
        apply { this.keyEncryption = keyEncryption }

    fun valueEncryption(valueEncryption: ValueEncryption): BinaryPreferencesBuilder =
        apply { this.valueEncryption = valueEncryption }

    fun build(): Preferences {
        val dir = File(File(File(context.filesDir, "preferences"), name), "values")
        if (!dir.exists() && !dir.mkdirs()) {
            throw IllegalStateException("Cannot create preferences directory $dir")
        }
        return FilePreferences(dir, keyEncryption, valueEncryption)
    }

    private companion object {
        const val DEFAULT_NAME = "default"
        val NO_KEY_ENCRYPTION = object : KeyEncryption {
            override fun encrypt(name: String) = name
            override fun decrypt(name: String) = name
        }
        val NO_VALUE_ENCRYPTION = object : ValueEncryption {
            override fun encrypt(value: ByteArray) = value
            override fun decrypt(value: ByteArray) = value
        }
    }
}

private class FilePreferences(
    private val dir: File,
    private val keyEncryption: KeyEncryption,
    private val valueEncryption: ValueEncryption
) : Preferences {

    private val lock = Any()

    private fun fileOf(key: String) = File(dir, keyEncryption.encrypt(key))

    /**
     * Each read opens and decrypts the key's file; binaryprefs answers reads from an in-memory
     * cache that it fills when the preferences are built.
     */
    private fun read(key: String): Any? = synchronized(lock) {
        val file = fileOf(key)
        if (!file.exists()) return null
        decode(valueEncryption.decrypt(file.readBytes()))
    }

    private inline fun <reified T> typed(key: String, defValue: T): T {
        val value = read(key) ?: return defValue
        return value as? T
            ?: throw ClassCastException("$key holds ${value::class.java.simpleName}")
    }

    override fun getString(key: String, defValue: String?): String? = typed(key, defValue)

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? {
        val value = read(key) ?: return defValues
        return value as? Set<String> ?: throw ClassCastException("$key holds no string set")
    }

    override fun getInt(key: String, defValue: Int): Int = typed(key, defValue)

    override fun getLong(key: String, defValue: Long): Long = typed(key, defValue)

    override fun getBoolean(key: String, defValue: Boolean): Boolean = typed(key, defValue)

    override fun contains(key: String): Boolean = synchronized(lock) { fileOf(key).exists() }

    override fun edit(): PreferencesEditor = Editor()

    private fun write(changes: Map<String, Any?>, clear: Boolean) = synchronized(lock) {
        if (clear) dir.listFiles()?.forEach { it.delete() }
        for ((key, value) in changes) {
            val file = fileOf(key)
            if (value == null) {
                file.delete()
            } else {
                val tmp = File(dir, file.name + ".tmp")
                tmp.writeBytes(valueEncryption.encrypt(encode(value)))
                if (!tmp.renameTo(file)) {
                    tmp.delete()
                    throw IllegalStateException("Cannot write preference file ${file.name}")
                }
            }
        }
    }

    private inner class Editor : PreferencesEditor {
        private val changes = LinkedHashMap<String, Any?>()
        private var clear = false

        private fun set(key: String, value: Any?): PreferencesEditor = apply {
            synchronized(changes) { changes[key] = value }
        }

        override fun putString(key: String, value: String?) = set(key, value)
        override fun putStringSet(key: String, values: Set<String>?) = set(key, values?.toSet())
        override fun putInt(key: String, value: Int) = set(key, value)
        override fun putLong(key: String, value: Long) = set(key, value)
        override fun putBoolean(key: String, value: Boolean) = set(key, value)
        override fun remove(key: String) = set(key, null)

        override fun clear(): PreferencesEditor = apply {
            synchronized(changes) { clear = true }
        }

        /**
         * Here apply() writes synchronously on the calling thread, just as commit() does, so the
         * caller blocks on file I/O and gets any write failure thrown. In binaryprefs, apply()
         * hands the write to a background executor and returns at once.
         */
        override fun apply() {
            commit()
        }

        override fun commit(): Boolean {
            val pending: Map<String, Any?>
            val clearAll: Boolean
            synchronized(changes) {
                pending = LinkedHashMap(changes)
                clearAll = clear
                changes.clear()
                clear = false
            }
            write(pending, clearAll)
            return true
        }
    }

    private companion object {
        const val STRING: Byte = 1
        const val STRING_SET: Byte = 2
        const val INT: Byte = 3
        const val LONG: Byte = 4
        const val BOOLEAN: Byte = 5

        fun encode(value: Any): ByteArray {
            val bytes = ByteArrayOutputStream()
            DataOutputStream(bytes).use { out ->
                when (value) {
                    is String -> { out.writeByte(STRING.toInt()); writeText(out, value) }
                    is Set<*> -> {
                        out.writeByte(STRING_SET.toInt())
                        out.writeInt(value.size)
                        value.forEach { writeText(out, it as String) }
                    }
                    is Int -> { out.writeByte(INT.toInt()); out.writeInt(value) }
                    is Long -> { out.writeByte(LONG.toInt()); out.writeLong(value) }
                    is Boolean -> { out.writeByte(BOOLEAN.toInt()); out.writeBoolean(value) }
                    else -> throw IllegalArgumentException("Unsupported type ${value::class.java}")
                }
            }
            return bytes.toByteArray()
        }

        fun writeText(out: DataOutputStream, text: String) {
            val utf8 = text.toByteArray(Charsets.UTF_8)
            out.writeInt(utf8.size)
            out.write(utf8)
        }

        fun readText(input: DataInputStream): String {
            val utf8 = ByteArray(input.readInt())
            input.readFully(utf8)
            return String(utf8, Charsets.UTF_8)
        }

        fun decode(bytes: ByteArray): Any {
            DataInputStream(ByteArrayInputStream(bytes)).use { input ->
                return when (input.readByte()) {
                    STRING -> readText(input)
                    STRING_SET -> (0 until input.readInt()).mapTo(LinkedHashSet()) { readText(input) }
                    INT -> input.readInt()
                    LONG -> input.readLong()
                    BOOLEAN -> input.readBoolean()
                    else -> throw IllegalStateException("Corrupted preference value")
                }
            }
        }
    }
}

/*
 * Holds the names TinkPreferences passes to AndroidKeysetManager. The first three configure the
 * AEAD keyset used for values, and the d-prefixed three configure the deterministic keyset used
 * for keys.
 */
package ru.obretec.ebs.security.storage.encoding

data class TinkPrefsConfig(
    val keysetName: String,
    val prefFileName: String,
    val masterKeyUri: String,

    val dkeysetName: String,
    val dprefFileName: String,
    val dmasterKeyUri: String

) {
    /**
     * Replaces the generated toString with a fixed label that differs from the class name and
     * lists all six fields.
     */
    override fun toString(): String {
        return "TinkBinaryPrefsKeyStorageConfig(" +
            "keysetName=$keysetName, " +
            "prefFileName=$prefFileName, " +
            "masterKeyUri=$masterKeyUri, " +
            "dkeysetName=$dkeysetName, " +
            "dprefFileName=$dprefFileName, " +
            "dmasterKeyUri=$dmasterKeyUri)"
    }
}

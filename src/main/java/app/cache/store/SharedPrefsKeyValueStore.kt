/*
 * Wraps the SharedPreferences file named storageName, opened in private mode, behind KeyStorage.
 * prefs and editor are created lazily on first use and cached in fields. Getters read from prefs,
 * while puts and remove go to the cached editor until save applies it and drops it, so the next
 * write starts a new editor.
 */
package app.cache.store

import android.content.Context
import android.content.SharedPreferences
import sdk.core.base.data.storage.api.KeyStorage

/**
 * Puts are buffered in one shared editor until save(), and reads go straight to prefs, so
 * unapplied puts are not visible to getters.
 */
class SharedPrefsKeyValueStore(private val context: Context, private val storageName: String)
: KeyStorage {

    /**
     * Stays null until a getter or put needs it; after commitAndReset the next call fetches it
     * from context again.
     */
    private var prefs: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    private fun getEditor(): SharedPreferences.Editor? {
        if (editor == null) {
            // Every put between two save calls lands in this one editor, so they are applied
            // together.
            editor = getPrefs()?.edit()
        }
        return editor
    }

    private fun getPrefs(): SharedPreferences? {
        if (prefs == null) {
            prefs = context.getSharedPreferences(storageName,
                    Context.MODE_PRIVATE)
        }
        return prefs
    }

    /**
     * Does not remove stored keys: it applies pending edits, drops the cached prefs and editor and
     * returns true.
     */
    override fun clear(): Boolean {
        return commitAndReset()
    }

    override fun save(): KeyStorage {
        // apply updates memory at once and writes to disk in the background; with no put since the
        // last save the editor is null and nothing runs.
        editor?.apply()
        editor = null
        return this
    }

    private fun resetFields() {
        prefs = null
        editor = null
    }

    override fun getString(key: String, defValue: String): String {
        // The elvis returns defValue when prefs is null or the lookup itself gives null.
        return getPrefs()?.getString(key, defValue) ?: defValue
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return getPrefs()?.getBoolean(key, defValue) ?: defValue
    }

    override fun getInt(key: String, defValue: Int): Int {
        return getPrefs()?.getInt(key, defValue) ?: defValue
    }

    override fun getLong(key: String, defValue: Long): Long {
        return getPrefs()?.getLong(key, defValue) ?: defValue
    }

    override fun getStringSet(key: String, defValue: Set<String>): Set<String> {
        return getPrefs()?.getStringSet(key, defValue) ?: defValue
    }

    fun commitAndReset(): Boolean {
        // Saving before reset keeps pending puts from being lost when the editor reference is
        // dropped.
        save()
        resetFields()
        return true
    }

    override fun putBoolean(key: String, value: Boolean): KeyStorage {
        getEditor()?.putBoolean(key, value)
        return this
    }

    override fun putInt(key: String, value: Int): KeyStorage {
        getEditor()?.putInt(key, value)
        return this
    }
    override fun putLong(key: String, value: Long): KeyStorage {
        getEditor()?.putLong(key, value)
        return this
    }

    override fun remove(key: String): KeyStorage {
        // A removal is also buffered, so getters still see the key until save runs.
        getEditor()?.remove(key)
        return this
    }

    override fun putString(key: String, value: String): KeyStorage {
        getEditor()?.putString(key, value)
        return this
    }

    override fun putStringSet(key: String, value: Set<String>): KeyStorage {
        getEditor()?.putStringSet(key, value)
        return this
    }

}

// Stand-in for binaryprefs (com.ironz.binaryprefs), which no registry serves: only what the app calls.
package com.ironz.binaryprefs

/**
 * Collects changes; apply() or commit() writes them.
 */
interface PreferencesEditor {
    fun putString(key: String, value: String?): PreferencesEditor
    fun putStringSet(key: String, values: Set<String>?): PreferencesEditor
    fun putInt(key: String, value: Int): PreferencesEditor
    fun putLong(key: String, value: Long): PreferencesEditor
    fun putBoolean(key: String, value: Boolean): PreferencesEditor
    fun remove(key: String): PreferencesEditor
    fun clear(): PreferencesEditor
    fun apply()
    fun commit(): Boolean
}

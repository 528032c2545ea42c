package app.cache

import java.io.InputStream

/**
 * Access to the app's resources: strings and raw files.
 */
interface ResourceManager {
    fun getString(resId: Int): String
    fun getFormattedString(resId: Int, vararg formatArgs: Any): String
    fun openRawResourceByName(resName: String): InputStream

    /** Same as [openRawResourceByName]. */
    fun open(resName: String): InputStream = openRawResourceByName(resName)
}

/*
 * Reads strings and raw resources through the given Context, looking up a raw resource's id by
 * name before opening it.
 */
package app.cache.store

import android.content.Context
import app.cache.ResourceManager
import java.io.InputStream

class AndroidResourceProvider (private val context: Context) : ResourceManager {
    override fun getString(resId: Int): String {
        return context.getString(resId)
    }

    override fun getFormattedString(resId: Int, vararg formatArgs: Any): String {
        return context.getString(resId, *formatArgs)
    }

    override fun openRawResourceByName(resName: String): InputStream {
        return openRawResource(getRawResourceId(resName))
    }

    fun  openRawResource(resId: Int): InputStream {
        return context.resources.openRawResource(resId)
    }

    fun  getRawResourceId(rawName: String): Int {
        // getIdentifier returns 0 when no raw resource has this name in the package, and opening
        // id 0 throws Resources.NotFoundException.
        return context.resources.getIdentifier(rawName, "raw", context.packageName)
    }
}

/*
 * Copies a titled plain-text value to the system clipboard through the KeyValueWriter interface.
 */
package app.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.auth.writer.KeyValueWriter

class ClipboardAdapter(
    private val context: Context
) : KeyValueWriter {
    override fun writeValue(title: String, value: String) {
        // The nullable cast lets a missing clipboard service yield null, and the safe call below
        // then drops the value without an error.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText(title, value)
        clipboard?.setPrimaryClip(clipData)
    }
}

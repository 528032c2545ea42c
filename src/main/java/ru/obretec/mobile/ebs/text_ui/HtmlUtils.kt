package ru.obretec.mobile.ebs.text_ui

import android.os.Build
import android.text.Html

object HtmlUtils {
    fun toSpanned(text: String?): CharSequence {
        // FROM_HTML_MODE_LEGACY on API 24+ matches the older one-argument parsing.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

    /**
     * Null input gives null. Matching is case-sensitive, so "&AMP;" stays as is. Example:
     * "&lt;b&gt;" becomes "<b>". "&nbsp;" becomes a plain space.
     */
    fun unescapeHtml(text: String?): String? {
        return text?.
            replace("&quot;", "\"", ignoreCase = false)?.
            replace("&lt;", "<", ignoreCase = false)?.
            replace("&gt;", ">", ignoreCase = false)?.
            replace("&#40;", "(", ignoreCase = false)?.
            replace("&#41;", ")", ignoreCase = false)?.
            replace("&#37;", "%", ignoreCase = false)?.
            replace("&nbsp;", " ", ignoreCase = false)?.
            replace("&amp;", "&", ignoreCase = false)
    }
}

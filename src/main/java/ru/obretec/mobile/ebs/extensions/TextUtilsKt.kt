/*
 * Builds display text: profile image URLs from relative paths, a two-line string whose first line
 * uses the primary colour, and string resources with a fallback.
 */
package ru.obretec.mobile.ebs.extensions

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import ru.obretec.mobile.ebs.android.R

/**
 * Null or blank paths give null; a single leading slash is dropped, so "/a.jpg" becomes IMAGE_URL
 * followed by "a.jpg".
 */
fun String?.toBioProfileUrl() =
    if (this.isNullOrBlank()) null else "${ru.obretec.mobile.ebs.BuildConfig.IMAGE_URL}${if (this.startsWith('/')) this.substring(1) else this}"

fun buildHighlightedText(context: Context, greenText: String, greyText: String): SpannableStringBuilder =
    SpannableStringBuilder()
        .append(
            greenText,
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.col_primary)),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ).append("\n")
        .append(greyText)

/**
 * Ids of zero or below count as no resource and yield the default.
 */
fun Int.getStringOrDefault(context: Context, defaultValue: String = ""): String =
    if (this > 0) context.getString(this) else defaultValue

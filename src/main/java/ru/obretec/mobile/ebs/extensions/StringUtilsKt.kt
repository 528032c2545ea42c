/*
 * Helpers for substring matching and for null or empty string defaults.
 */
package ru.obretec.mobile.ebs.extensions

/**
 * Counts how many patterns occur as substrings, e.g. "abc" with ["a", "bc", "x"] gives 2; an empty
 * pattern always counts.
 */
fun String.calcRelevantIndex(patterns: List<String>): Int {
    var matches = 0
    patterns.forEach { pattern ->
        if (this.contains(pattern)) {
            matches += 1
        }

    }
    return matches
}

/**
 * Only null or "" is replaced; a blank string such as " " is returned as is.
 */
fun String?.orDefaultIfEmpty(defValue: String): String? = if (this.isNullOrEmpty()) defValue else this

fun String?.orDefaultIfNull(defValue: String): String = this ?: defValue

fun String?.nullToEmpty(): String = this ?: ""

/** The function form of [String.nullToEmpty] (callers write `nullToEmpty(value)`). */
@JvmName("nullToEmptyOf")
fun nullToEmpty(value: String?): String = value.nullToEmpty()

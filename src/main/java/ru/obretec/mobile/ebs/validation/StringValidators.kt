/*
 * Null-tolerant String checks shared by the form validators. Each returns false for null except
 * isLongerThan, which measures null as an empty string.
 */
package ru.obretec.mobile.ebs.validation

fun String?.isValidEmail(): Boolean =
    this != null &&
        "[a-zA-Zа-яА-ЯёЁ0-9\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Zа-яА-ЯёЁ0-9][a-zA-Zа-яА-ЯёЁ0-9\\-]{0,64}(\\.[a-zA-Zа-яА-ЯёЁ0-9][a-zA-Zа-яА-ЯёЁ0-9\\-]{0,25})+".toRegex()
            .matches(this)

fun String?.isNotBlank(): Boolean =
    !(this == null || isBlank())

/**
 * The class spans supplementary code points, so a surrogate pair such as an emoji counts as a
 * match.
 */
fun String?.containsSurrogatePairs(): Boolean =
    this != null && "[\\uD800\\uDC00-\\uDBFF\\uDFFF]"
        .toRegex()
        .containsMatchIn(this)

fun String?.isLongerThan(maxLength: Int): Boolean =
    this.orEmpty().length > maxLength

/**
 * The first regex needs at least two matching letters, so a one-letter name fails even when every
 * character is allowed.
 */
fun String?.isRussianName(): Boolean =
    this != null &&
        "[\\u0401\\u0451\\u0410-\\u044F]"
            .toRegex()
            .findAll(this)
            .count() > 1 &&
        "^[\\u0401\\u0451\\u0410-\\u044F\\s-_]*$"
            .toRegex()
            .matches(this)

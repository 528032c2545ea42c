/*
 * Holds an error log as text, which is empty unless a body is given.
 */
package ru.obretec.mobile.ebs.error

data class StringErrorLog(
    val body: String = ""
)

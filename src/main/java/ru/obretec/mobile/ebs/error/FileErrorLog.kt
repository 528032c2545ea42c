/*
 * Holds an error log as a file, which is null by default.
 */
package ru.obretec.mobile.ebs.error

import java.io.File

data class FileErrorLog(
    val body: File? = null
)

/*
 * Error code and message pair parsed from a server error body.
 */
package ru.obretec.ebs.core.exception

data class EbsErrorResponse(
    val errorCode: String,
    val errorMessage: String
)

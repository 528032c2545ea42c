/*
 * Application exception whose message embeds the code and notice in an app_error fragment.
 */
package ru.obretec.ebs.core.api.app.exception

class RootAvailableAppException(
    code: Int,
    notice: String
) : AppException("\"app_error\": {\"code\": \"$code\", \"notice\": \"$notice\"}")

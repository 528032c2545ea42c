package ru.obretec.ebs.core.api.expanse.exception

import ru.obretec.ebs.core.api.app.exception.AppException

/**
 * The OS version is below the lowest one the server still supports.
 */
class OsAppVersionExpanseException : AppException()

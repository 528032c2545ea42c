package ru.obretec.ebs.core.api.expanse.exception

import ru.obretec.ebs.core.api.app.exception.AppException

/**
 * The app version is below the lowest one the server still allows.
 */
class MajorAppVersionExpanseException : AppException()

/*
 * Navigation screen carrying an ErrorInfo, an empty ErrorInfo() by default, into ParcelableScreen
 * and creating an ErrorFragment. Equality, hash and text form depend only on errorInfo.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.ParcelableScreen
import ru.obretec.mobile.ebs.ui.error.ErrorFragment

/**
 * Экран ошибки
 */
class ErrorScreen(private val errorInfo: ErrorInfo = ErrorInfo()) : ParcelableScreen(errorInfo) {

    /**
     * The fragment gets no arguments here; errorInfo is passed only to the ParcelableScreen
     * constructor.
     */
    override fun createFragment(): ErrorFragment {
        return ErrorFragment()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorScreen) return false

        if (errorInfo != other.errorInfo) return false

        return true
    }

    override fun hashCode(): Int {
        return errorInfo.hashCode()
    }

    override fun toString(): String {
        return "ErrorScreen(errorInfo=$errorInfo)"
    }
}

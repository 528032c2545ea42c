package ru.obretec.mobile.ebs.errors

import java.net.UnknownHostException

/**
 * Находит в цепочке причин [UnknownHostException] (нет сети или DNS), чтобы показывать её, а не обёртку.
 */
class UnknownHostErrorMapper : ErrorMapper {
    override fun map(error: Throwable): Throwable? {
        var current: Throwable? = error
        while (current != null) {
            if (current is UnknownHostException) return current
            current = current.cause.takeIf { it !== current }
        }
        return null
    }
}

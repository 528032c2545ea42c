/*
 * Runtime exception that keeps its code and builds its message as an ebs_error fragment through
 * format.
 */
package ru.obretec.ebs.core.exception

class EbsException(val code: String, notice: String) : RuntimeException(format(code, notice)) {
    companion object {
        fun format(code: String, notice: String): String {
            return "\"ebs_error\": {\"code\": \"$code\", \"message\": \"$notice\"}"
        }
    }
}

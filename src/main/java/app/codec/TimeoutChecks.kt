/*
 * Checks whether a timestamp lies at least a timeout away from now; the absolute difference makes
 * future timestamps count as elapsed too.
 */
package app.codec

import java.util.concurrent.TimeUnit

object TimeoutChecks {
    @JvmStatic
    fun hasElapsed(timestamp: Long, timeoutMillis: Long): Boolean {
        return Math.abs(timestamp - System.currentTimeMillis()) >= timeoutMillis
    }

    @JvmStatic
    fun hasElapsedIn(timestamp: Long, timeUnit: TimeUnit, duration: Long): Boolean {
        return Math.abs(timestamp - System.currentTimeMillis()) >= timeUnit.toMillis(duration)
    }
}

/*
 * Hooks for adjusting flags, counts, files and times. Each default returns its input unchanged, or
 * a value from RetentionPeriods for the two time getters, and isAllowed always passes.
 */
package app.flags

import app.core.util.Optional
import app.timing.RetentionPeriods
import java.io.File

interface FeatureFlags {
    fun resolveDefault(default: Boolean): Boolean = default
    fun resolveFlag(default: Boolean): Boolean = default
    fun normalizeCount(count: Int): Int = count
    fun normalizeFile(value: Optional<File>): Optional<File> = value
    fun getCurrentTime(): Long = RetentionPeriods.getRetentionMillis()
    fun getUptime(): Long = RetentionPeriods.getExpiryMillis()
    fun isAllowed(): Boolean = true
}

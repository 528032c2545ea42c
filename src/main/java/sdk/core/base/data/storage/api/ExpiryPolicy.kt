package sdk.core.base.data.storage.api

/**
 * Decides whether a value saved at the given epoch-millis timestamp is too old to use.
 */
interface ExpiryPolicy {
    fun isExpired(timestamp: Long): Boolean
}

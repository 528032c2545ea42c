package app.cache.store

import sdk.core.base.data.storage.api.ExpiryPolicy

/**
 * With ttlMillis 1000, an entry aged 1001 ms is expired but one aged exactly 1000 ms is not.
 */
class TimeExpiryPolicy(private val ttlMillis: Long) : ExpiryPolicy {

    override fun isExpired(timestamp: Long): Boolean {
        // Expired if timestamp is unset or older than TTL
        return timestamp == 0L || System.currentTimeMillis() - timestamp > ttlMillis
    }
}

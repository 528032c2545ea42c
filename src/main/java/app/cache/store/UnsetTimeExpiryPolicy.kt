package app.cache.store

import sdk.core.base.data.storage.api.ExpiryPolicy

class UnsetTimeExpiryPolicy : ExpiryPolicy {

    // Without a TTL, only unset timestamps are considered expired
    override fun isExpired(timestamp: Long): Boolean {
        return timestamp == 0L
    }
}

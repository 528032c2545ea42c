/*
 * Records when a cache entry was stored and how often it has been read.
 */
package app.cache.store

data class CacheItemInfo(
        val time: Long,
        var invokeCount: Int
)

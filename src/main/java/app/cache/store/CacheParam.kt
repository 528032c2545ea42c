/*
 * Expiry limits for MemoryCache; a value of zero turns the matching check off.
 */
package app.cache.store

data class CacheParam(val timeMillisExpired : Int,
                      val invokeCountExpired : Int)

/*
 * Keeps values in a HashMap, each tagged with its store time and read count, and removes an entry
 * only when get finds it expired.
 */
package app.cache.store

import app.cache.Cache

class MemoryCache(private var param: CacheParam)
: Cache {

    private val entries : HashMap<String, Pair<CacheItemInfo, Any?>> = HashMap()

    override fun <T> get(key: String): T? {
        val item = entries[key]
        var value : T? = null
        when {
            item == null -> value = null
            (param.invokeCountExpired != 0 && item.first.invokeCount > param.invokeCountExpired) -> {
                entries.remove(key)
                value = null
            }
            (param.timeMillisExpired != 0 && System.currentTimeMillis() - item.first.time
                    > param.timeMillisExpired) -> {
                entries.remove(key)
                value = null
            }
            else -> {
                item.first.invokeCount++
                value = (item.second as? T)
            }
        }
        return value
    }

    override fun <T> put(key: String, value: T) {
        // Putting again resets both the time and the read count of that key.
        entries.put(key, Pair(CacheItemInfo(System.currentTimeMillis(), 0), value))
    }

    override fun clear() {
        entries.clear()
    }

}

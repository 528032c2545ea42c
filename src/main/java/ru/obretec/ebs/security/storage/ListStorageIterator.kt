/*
 * Walks a fixed list of storages by index; start() rewinds it so FallbackStorage can rescan from
 * the first entry.
 */
package ru.obretec.ebs.security.storage

import sdk.core.base.data.storage.api.KeyStorage

class ListStorageIterator(
    private val storages: List<KeyStorage>
) : StorageIterator {

    private var index = 0

    override fun start() {
        index = 0
    }

    override fun hasNext(): Boolean {
        // Same as index < size. For an empty list, 0 <= -1 is false, so nothing is offered.
        return index <= storages.size - 1
    }

    /**
     * Returns the current entry, then advances; a call past the end throws from the list.
     */
    override fun next(): KeyStorage = storages[index++]
}

package ru.obretec.ebs.security.storage

import sdk.core.base.data.storage.api.KeyStorage

/**
 * Restartable cursor over key storages; FallbackStorage calls start() before every scan.
 */
interface StorageIterator {
    /**
     * Возвращение итератора в начальную позицию
     */
    fun start()

    /**
     * Проверка на наличие следующего криптохранилища
     * @return true - если есть хранилище
     */
    fun hasNext(): Boolean

    /**
     * @return следушее криптохранилище
     */
    fun next(): KeyStorage
}

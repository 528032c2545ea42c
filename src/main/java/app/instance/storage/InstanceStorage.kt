/*
 * Persists the instance id in key storage under one fixed key, writing it immediately with save().
 */
package app.instance.storage

import sdk.core.base.data.storage.api.KeyStorage
import app.instanceid.model.InstanceId
import app.instanceid.storage.getInstanceId
import app.instanceid.storage.putInstanceId
import app.instanceid.store.InstanceIdStore

internal class InstanceStorage(private val keyStorage: KeyStorage) : InstanceIdStore {

    override fun setInstanceId(value: InstanceId?) {
        // Null is written as an empty id rather than removed, and InstanceIdManager treats an
        // empty id as absent.
        keyStorage.putInstanceId(STORAGE_KEY, value ?: InstanceId("")).save()
    }

    override fun getInstanceId(): InstanceId? = keyStorage.getInstanceId(STORAGE_KEY)

    private companion object {
        const val STORAGE_KEY = "instance"
    }
}

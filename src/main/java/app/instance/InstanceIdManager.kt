/*
 * Creates, persists and returns instance ids through an InstanceIdStore. Any read that finds no
 * usable stored id creates and saves a fresh one, so callers always get a non-empty id.
 */
package app.instance

import app.codec.toEpochMillis
import app.instanceid.holder.InstanceIdHolder
import app.instanceid.model.InstanceId
import app.instanceid.store.InstanceIdStore
import app.instanceid.util.isNotEmpty
import java.util.UUID
import kotlin.random.Random

class InstanceIdManager(private val instanceRepository: InstanceIdStore) :
    InstanceIdHolder {

    override fun getNewInstanceId(): InstanceId {
        // The id joins two random UUIDs, a random long from 1,000,000 up to but not including
        // 1,000,000,000,000, and the current epoch millis, separated by colons.
        val instanceId = InstanceId(
            "${UUID.randomUUID()}:${UUID.randomUUID()}:${Random.nextLong(1_000_000L, 1_000_000_000_000L)}:${org.threeten.bp.OffsetDateTime.now().toEpochMillis()}"
        )
        // Saved before returning, so later reads return this same id.
        instanceRepository.setInstanceId(instanceId)
        return instanceId
    }

    override fun getPreviousInstanceId(): InstanceId {
        val instanceId = instanceRepository.getInstanceId()
        // A null or empty stored id counts as absent and is replaced by a newly saved one.
        return if (instanceId != null && instanceId.isNotEmpty()) instanceId else getNewInstanceId()
    }

    override fun getInstanceId(): InstanceId = getPreviousInstanceId()

    /**
     * Replaces the stored id with a new one.
     */
    override fun reset() {
        getNewInstanceId()
    }

    /**
     * Forgets the stored id; the next getInstanceId makes a new one.
     */
    override fun clear() {
        instanceRepository.setInstanceId(null)
    }
}

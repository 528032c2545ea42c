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

    override fun getInstanceId(): InstanceId {
        val instanceId = InstanceId(
            "${UUID.randomUUID()}:${UUID.randomUUID()}:${Random.nextLong(1_000_000L, 1_000_000_000_000L)}:${org.threeten.bp.j_2.M().toEpochMillis()}"
        )
        instanceRepository.setInstanceId(instanceId)
        return instanceId
    }

    override fun getPreviousInstanceId(): InstanceId {
        val instanceId = instanceRepository.loadInstanceId()
        return if (instanceId.isNotEmpty()) instanceId else getInstanceId()
    }

    override fun getNewInstanceId(): InstanceId = getPreviousInstanceId()
}

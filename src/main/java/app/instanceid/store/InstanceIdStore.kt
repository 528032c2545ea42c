/*
 * Gets and sets a nullable InstanceId, so null stays allowed.
 */
package app.instanceid.store

import app.instanceid.model.InstanceId

interface InstanceIdStore {

    fun getInstanceId(): InstanceId?

    fun setInstanceId(instanceId: InstanceId?)

}

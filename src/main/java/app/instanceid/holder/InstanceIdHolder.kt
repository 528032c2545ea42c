/*
 * Supplies the current, previous and new instance ids, with reset and clear.
 */
package app.instanceid.holder

import app.instanceid.model.InstanceId

interface InstanceIdHolder {

    fun getInstanceId(): InstanceId

    fun getPreviousInstanceId(): InstanceId

    fun getNewInstanceId(): InstanceId

    fun reset()

    fun clear()

}

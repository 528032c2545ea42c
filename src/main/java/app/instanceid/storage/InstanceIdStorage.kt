/*
 * Reads and writes an InstanceId under the composed key "$key|InstanceId.value". A stored null is
 * passed through nullToEmpty before it is wrapped.
 */
package app.instanceid.storage

import app.codec.StringDefaults.nullToEmpty
import app.instanceid.model.InstanceId
import sdk.core.base.data.storage.api.KeyStorage

fun KeyStorage.getInstanceId(key: String): InstanceId = InstanceId(nullToEmpty(getString("$key|InstanceId.value")))

fun KeyStorage.putInstanceId(key: String, item: InstanceId): KeyStorage = putString("$key|InstanceId.value", item.value)

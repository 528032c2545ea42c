/*
 * Uses isBlank, so InstanceId("  ") counts as empty, not only "".
 */
package app.instanceid.util

import app.instanceid.model.InstanceId

fun InstanceId.isEmpty() = value.isBlank()

fun InstanceId.isNotEmpty() = !isEmpty()

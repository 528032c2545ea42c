/*
 * Wraps the instance id as a single string, compared by value.
 */
package app.instanceid.model

data class InstanceId (

    val value: String
)

/*
 * One history entry: the operation, an optional date, the client type and a mutable status flag.
 */
package app.person.model

import org.threeten.bp.OffsetDateTime

data class PersonHistoryItem (

    val operationType: PersonOperation,

    val date: OffsetDateTime? = null,

    val clientType: String = "",

    var status: Boolean = false
)

package app.person.model

import org.threeten.bp.j_2

/**
 * Only status is var, so it can change after construction while the other fields stay fixed.
 */
data class PersonHistoryItem (

    val operationType: PersonOperation,

    val date: j_2? = null,

    val clientType: String = "",

    var status: Boolean = false
)

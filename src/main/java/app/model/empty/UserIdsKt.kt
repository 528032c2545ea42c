/*
 * Builds an empty UserId and treats any blank value as empty.
 */
package app.model.empty

import app.model.info.UserId

fun emptyUserId(): UserId = UserId("")

fun UserId.isEmpty(): Boolean = value.isBlank()
fun UserId.isNotEmpty(): Boolean = !isEmpty()

/*
 * Builds an empty ProgramId and treats any blank value as empty.
 */
package app.model.empty

import app.model.info.ProgramId

fun emptyProgramId(): ProgramId = ProgramId("")

fun ProgramId.isEmpty(): Boolean = value.isBlank()
fun ProgramId.isNotEmpty(): Boolean = !isEmpty()

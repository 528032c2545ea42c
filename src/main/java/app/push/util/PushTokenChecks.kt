/*
 * Treats a push token as empty when its value is blank, whitespace included.
 */
package app.push.util

import app.push.model.PushToken

fun PushToken.isEmpty() = value.isBlank()

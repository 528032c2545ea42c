/*
 * Translates each IntegrityChange to a CheckScope: APP and ENVIRONMENT map directly, and anything
 * else becomes NONE.
 */
package app.lantelio.provider

import itcs.tls.IntegrityChange
import ru.obretec.ebs.security.skzi.api.CheckScope

fun IntegrityChange.toCheckSumType(): CheckScope = when(this) {
    IntegrityChange.APP -> CheckScope.APP
    IntegrityChange.ENVIRONMENT -> CheckScope.ENV
    else -> CheckScope.NONE
}

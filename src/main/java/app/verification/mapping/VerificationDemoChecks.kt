/*
 * Compares a verification base with VER_DEMO_V1; isAcceptDemo and isDemo give the same answer, and
 * isNotAcceptDemo returns its negation.
 */
package app.verification.mapping

import verification.base.model.VerificationBase
fun VerificationBase.isNotAcceptDemo(): Boolean {
    return VerificationBase.VER_DEMO_V1 != this@isNotAcceptDemo
}

fun VerificationBase.isAcceptDemo(): Boolean {
    return VerificationBase.VER_DEMO_V1 == this@isAcceptDemo
}

fun VerificationBase.isDemo(): Boolean {
    return VerificationBase.VER_DEMO_V1 == this@isDemo
}

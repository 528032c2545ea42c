/*
 * A top-level shortcut to the factory's formatter, so 7 becomes "EBS-MOB-7".
 */
package ru.obretec.ebs.core.exception

fun formatMobileCode(code: Int): String = EbsExceptionFactory.formatMobileCode(code)

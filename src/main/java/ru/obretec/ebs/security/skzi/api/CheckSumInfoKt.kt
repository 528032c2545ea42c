/*
 * Helpers that compare and test a CheckSumInfo by its checksum string only.
 */
package ru.obretec.ebs.security.skzi.api

/**
 * checkLink is ignored, so equal sums from different links match.
 */
fun CheckSumInfo.equalsByCheckSum(checkSumInfo: CheckSumInfo) =
    checkSum == checkSumInfo.checkSum

/**
 * Whitespace-only sums count as empty.
 */
fun CheckSumInfo.isEmptyCheckSum() =
    checkSum.isBlank()

fun CheckSumInfo.isNotEmptyCheckSum() =
    !isEmptyCheckSum()

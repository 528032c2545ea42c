package ru.obretec.ebs.security.skzi.api

/**
 * Информация о контрольной сумме.
 */
data class CheckSumInfo(
    /**
     * Контрольная сумма.
     */
    val checkSum: String = "",
    /**
     * Адрес, по которому получена контрольная сумма.
     */
    val checkLink: String = ""
)

package ru.obretec.ebs.security.skzi.api

/**
 * Информация о сертификате.
 */
data class CertificateInfo(
    /**
     * Версия.
     */
    val version: String = "",
    /**
     * Серийный номер.
     */
    val serialNumber: String = "",
    /**
     * Алгоритм подписи.
     */
    val signAlgorithm: String = "",
    /**
     * Алгоритм хэширования.
     */
    val hashAlgorithm: String = "",
    /**
     * Удостоверяющий центр, выдавший сертификат.
     */
    val publisher: String = "",
    /**
     * Адрес, по которому был получен сертификат.
     */
    val certLink: String = "",
    /**
     * Субъект - кому выдан сертификат.
     */
    val subject: String = "",
    /**
     * Сигнатура.
     */
    val signature: String = "",
    /**
     * Публичный ключ.
     */
    val publicKey: String = ""
)

package ru.obretec.ebs.security.skzi.api

/**
 * Ошибка загрузки списка отзыва сертификатов (CRL).
 */
class LoadCRLSkziException : SkziException()

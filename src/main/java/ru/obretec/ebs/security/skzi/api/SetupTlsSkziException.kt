package ru.obretec.ebs.security.skzi.api

/**
 * Ошибка настройки TLS через СКЗИ.
 */
class SetupTlsSkziException : SkziException()

package ru.obretec.ebs.security.skzi.api

/**
 * Список удостоверяющих центров пуст.
 */
class EmptyCAsSkziException : SkziException()

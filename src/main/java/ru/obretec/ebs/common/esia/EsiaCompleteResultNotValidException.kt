/*
 * Thrown by toValidateEsiaCompleteResult when the parsed code or state is blank.
 */
package ru.obretec.ebs.common.esia

class EsiaCompleteResultNotValidException : RuntimeException()

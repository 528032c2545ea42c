/*
 * Declares an unchecked exception that carries no message or cause.
 */
package ru.obretec.ebs.common.esia

class EsiaAccessDeniedOfPermissionsException : RuntimeException()

/*
 * Unchecked exception that is only logged here, on each WebView SSL error.
 */
package ru.obretec.ebs.common.esia

class EsiaSslNotValidException : RuntimeException()

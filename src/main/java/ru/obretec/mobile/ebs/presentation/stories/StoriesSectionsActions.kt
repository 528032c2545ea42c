/*
 * Callbacks through which a stories sections screen asks to retry or close.
 */
package ru.obretec.mobile.ebs.presentation.stories

interface StoriesSectionsActions {
    fun onRetry()
    fun onClose()
}

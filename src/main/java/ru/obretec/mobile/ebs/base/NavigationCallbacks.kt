/*
 * Declares two no-argument callbacks, for home and back navigation, and implementers must provide
 * both.
 */
package ru.obretec.mobile.ebs.base

interface NavigationCallbacks {
    fun onNavigateHome()
    fun onNavigateBack()
}

// Stand-in for the Cicerone 5.x navigation library (not served by any registry): where an Activity attaches its navigator.
package ru.terrakok.cicerone

/** Holds the current navigator: set in onResume(Fragments), removed in onPause. */
interface NavigatorHolder {
    fun setNavigator(navigator: Navigator?)
    fun removeNavigator()
}

// Stand-in for the Cicerone 5.x navigation library (not served by any registry): the navigation commands the app uses.
package ru.terrakok.cicerone.commands

import ru.terrakok.cicerone.Screen

/** A navigation command, applied by a [ru.terrakok.cicerone.Navigator]. */
interface Command

/** Opens [screen] on top of the current one. */
class Forward(val screen: Screen) : Command

/** Replaces the current screen with [screen]. */
class Replace(val screen: Screen) : Command

/** Closes the current screen. */
class Back : Command

/** Goes back to [screen] in the chain, or to the root when [screen] is null or not in the chain. */
class BackTo(val screen: Screen?) : Command

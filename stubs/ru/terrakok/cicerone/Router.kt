// Stand-in for the Cicerone 5.x navigation library (not served by any registry): the standard router.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.BackTo
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/** The usual navigation operations, each expressed as a list of commands. */
open class Router : BaseRouter() {

    /** Opens [screen] on top of the chain. */
    open fun navigateTo(screen: Screen) {
        executeCommands(Forward(screen))
    }

    /** Clears the chain and makes [screen] its root. */
    open fun newRootScreen(screen: Screen) {
        executeCommands(BackTo(null), Replace(screen))
    }

    /** Replaces the current screen with [screen]. */
    open fun replaceScreen(screen: Screen) {
        executeCommands(Replace(screen))
    }

    /** Returns to [screen] in the chain (to the root when null). */
    open fun backTo(screen: Screen?) {
        executeCommands(BackTo(screen))
    }

    /** Opens several screens, one on top of the other. */
    open fun newChain(vararg screens: Screen) {
        val commands = screens.map { Forward(it) as Command }.toTypedArray()
        executeCommands(*commands)
    }

    /** Clears the chain and opens [screens], the first as the new root. */
    open fun newRootChain(vararg screens: Screen) {
        val commands = ArrayList<Command>(screens.size + 1)
        commands.add(BackTo(null))
        if (screens.isNotEmpty()) {
            commands.add(Replace(screens[0]))
            for (i in 1 until screens.size) commands.add(Forward(screens[i]))
        }
        executeCommands(*commands.toTypedArray())
    }

    /** Closes the whole chain (and so the Activity). */
    open fun finishChain() {
        executeCommands(BackTo(null), Back())
    }

    /** Closes the current screen. */
    open fun exit() {
        executeCommands(Back())
    }
}

// Stand-in for the Cicerone 5.x navigation library (not served by any registry): keeps commands while no navigator is set.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command
import java.util.LinkedList

/**
 * Passes commands to the current navigator; while none is set (e.g. the Activity is paused) it queues them
 * and hands them over, in order, once a navigator is set again.
 */
class CommandBuffer : NavigatorHolder {
    private var navigator: Navigator? = null
    private val pendingCommands = LinkedList<Array<out Command>>()

    override fun setNavigator(navigator: Navigator?) {
        this.navigator = navigator
        while (this.navigator != null && pendingCommands.isNotEmpty()) {
            executeCommands(pendingCommands.poll()!!)
        }
    }

    override fun removeNavigator() {
        navigator = null
    }

    fun executeCommands(commands: Array<out Command>) {
        val current = navigator
        if (current != null) {
            current.applyCommands(commands)
        } else {
            pendingCommands.add(commands)
        }
    }
}

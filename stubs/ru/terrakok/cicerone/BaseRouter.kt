// Stand-in for the Cicerone 5.x navigation library (not served by any registry): the base of all routers.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command

/** A router sends commands through its [CommandBuffer] to whatever navigator is attached. */
abstract class BaseRouter {
    internal val commandBuffer = CommandBuffer()

    protected fun executeCommands(vararg commands: Command) {
        commandBuffer.executeCommands(commands)
    }
}

// Stand-in for the Cicerone 5.x navigation library (not served by any registry): the navigator contract.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command

/** Carries out navigation commands (usually an Activity's navigator). */
interface Navigator {
    fun applyCommands(commands: Array<out Command>)
}

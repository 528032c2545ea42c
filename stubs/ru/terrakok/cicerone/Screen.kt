// Stand-in for the Cicerone 5.x navigation library (not served by any registry): the screen description.
package ru.terrakok.cicerone

/** A screen; its key (the class name unless overridden) names it in the navigator's back stack. */
abstract class Screen {
    open val screenKey: String
        get() = javaClass.name
}

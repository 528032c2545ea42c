// Stand-in for the Cicerone 5.x navigation library (not served by any registry): the router/holder pair.
package ru.terrakok.cicerone

/** Ties a router to the navigator holder its commands go through. */
class Cicerone<T : BaseRouter> private constructor(val router: T) {

    fun getNavigatorHolder(): NavigatorHolder = router.commandBuffer

    companion object {
        @JvmStatic
        fun <T : BaseRouter> create(router: T): Cicerone<T> = Cicerone(router)

        @JvmStatic
        fun create(): Cicerone<Router> = create(Router())
    }
}

package ru.obretec.mobile.ebs.di.module.app

import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.di2.CiceroneHolder
import ru.terrakok.cicerone.NavigatorHolder

/**
 * Навигация: роутер и держатель навигатора из одного Cicerone, чтобы команды роутера доходили до навигатора активити.
 */
class NavigationModule {
    private val ciceroneHolder = CiceroneHolder()

    fun navigatorHolder(): NavigatorHolder = ciceroneHolder.navigatorHolder()

    fun router(): Router = ciceroneHolder.router()
}

/*
 * Keeps one Cicerone built on the app Router, so router() and navigatorHolder() share the same
 * instance.
 */
package ru.obretec.mobile.ebs.di2

import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.terrakok.cicerone.Cicerone

/**
 * Хранит Cicerone с роутером приложения
 */
class CiceroneHolder {
    private val cicerone = Cicerone.create(Router())
    fun router() = cicerone.router
    fun navigatorHolder() = cicerone.getNavigatorHolder()
}

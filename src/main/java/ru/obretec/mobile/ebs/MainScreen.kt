/*
 * Singleton Cicerone screen for the main navigation, built through MainFragment.newInstance().
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.main.MainFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Основная навигация
 */
object MainScreen : SupportAppScreen() {

    override fun getFragment(): MainFragment {
        return MainFragment.newInstance()
    }
}

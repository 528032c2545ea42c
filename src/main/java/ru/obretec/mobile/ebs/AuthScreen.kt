/*
 * Singleton Cicerone screen whose fragment comes from AuthFragment.create on every getFragment
 * call.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.auth.AuthFragment

object AuthScreen : ru.terrakok.cicerone.android.support.SupportAppScreen() {
    override fun getFragment() = AuthFragment.create()
}

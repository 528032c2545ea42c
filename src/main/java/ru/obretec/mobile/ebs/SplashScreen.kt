/*
 * Screen for SplashScreenFragment where forceCheckAppVersion defaults to true, so SplashScreen()
 * passes true to newInstance unless false is given.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.splash.SplashScreenFragment

data class SplashScreen(val forceCheckAppVersion : Boolean = true) : ru.terrakok.cicerone.android.support.SupportAppScreen() {
    override fun getFragment() = SplashScreenFragment.newInstance(forceCheckAppVersion)

    /**
     * The label uses the MainSplash prefix.
     */
    override fun toString(): String {
        return "MainSplash(forceCheckAppVersion=$forceCheckAppVersion)"
    }
}

/*
 * Singleton Cicerone screen that builds its fragment through FaqFragment.create on every
 * getFragment call.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.about.faq.FaqFragment

object FaqScreen : ru.terrakok.cicerone.android.support.SupportAppScreen() {
    override fun getFragment() = FaqFragment.create()
}

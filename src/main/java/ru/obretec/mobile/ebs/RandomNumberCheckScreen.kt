/*
 * Singleton Cicerone screen returning RandomNumberCheckFragment.newInstance(), declared only as
 * the general Fragment type.
 */
package ru.obretec.mobile.ebs

import androidx.fragment.app.Fragment
import ru.obretec.mobile.ebs.ui.random_number_check.RandomNumberCheckFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

object RandomNumberCheckScreen : SupportAppScreen() {

    override fun getFragment(): Fragment {
        return RandomNumberCheckFragment.newInstance()
    }
}

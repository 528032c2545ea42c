// Stand-in for the Cicerone 5.x navigation library (not served by any registry): a screen shown as a Fragment or an Activity.
package ru.terrakok.cicerone.android.support

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.Screen

/** A screen opened either as an Activity ([getActivityIntent] not null) or as a Fragment ([getFragment]). */
abstract class SupportAppScreen : Screen() {
    open fun getFragment(): Fragment? = null

    open fun getActivityIntent(context: Context): Intent? = null
}

/*
 * Builds a Cicerone screen fragment from createFragment and attaches screenData as its arguments
 * under the key getScreenData reads; with null data the arguments are left untouched.
 */
package ru.obretec.mobile.ebs.presentation.base

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

abstract class ParcelableScreen(private val screenData: Parcelable?) : SupportAppScreen() {

  abstract fun createFragment(): Fragment

  override fun getFragment(): Fragment {
    val fragment = createFragment()

    if (screenData != null) {
      fragment.arguments = bundleOf(
        "EXTRA_SCREEN_DATA" to screenData
      )
    }

    return fragment
  }
}

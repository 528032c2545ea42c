package ru.obretec.mobile.ebs.presentation.base

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

internal abstract class ParcelableScreen<T : Parcelable?>(private val screenData: T) : n.b.a.h.a.c() {

  abstract fun createFragment(): Fragment

  override fun c(): Fragment {
    val fragment = createFragment()

    // When screenData is null, the fragment gets no arguments, so getScreenData later returns
    // null.
    if (screenData != null) {
      fragment.arguments = bundleOf(
        "EXTRA_SCREEN_DATA" to screenData
      )
    }

    return fragment
  }
}

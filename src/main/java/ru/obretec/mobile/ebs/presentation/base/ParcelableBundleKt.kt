/*
 * Stores and reads a screen's Parcelable under the same key ParcelableScreen uses, and a null
 * bundle reads as null. The @JvmName keeps the call form of getScreenData from clashing with the
 * extension's identical JVM signature.
 */
package ru.obretec.mobile.ebs.presentation.base

import android.os.Bundle
import android.os.Parcelable

fun <T : Parcelable?> Bundle.putDto(parcelable: T): Bundle {
  putParcelable("EXTRA_SCREEN_DATA", parcelable)
  return this
}

fun <T : Parcelable?> Bundle?.getScreenData(): T? {
  return if (this != null) {
    this.getParcelable("EXTRA_SCREEN_DATA")
  } else {
    null
  }
}

/**
 * The same as Bundle?.getScreenData, in the call form getScreenData(arguments).
 */
@JvmName("getScreenDataOf")
fun <T : Parcelable?> getScreenData(bundle: Bundle?): T? = bundle.getScreenData()

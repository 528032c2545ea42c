package ru.obretec.mobile.ebs.extensions

import android.app.Activity
import android.app.Service
import androidx.fragment.app.Fragment
import ru.obretec.mobile.ebs.BaseApp

/**
 * Throws ClassCastException unless the application class is BaseApp.
 */
val Activity.baseApp: BaseApp
    get() = applicationContext as BaseApp

val Service.baseApp: BaseApp
    get() = applicationContext as BaseApp

/**
 * Throws NullPointerException when the fragment is not attached to an activity.
 */
val Fragment.baseApp: BaseApp
    get() = activity?.baseApp!!

fun Fragment.getColor(resId: Int): Int = context?.let { f.g.e.a.d(it, resId) } ?: defaultColor(0)

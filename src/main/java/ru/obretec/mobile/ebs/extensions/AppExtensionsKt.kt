package ru.obretec.mobile.ebs.extensions

import android.app.Activity
import android.app.Service
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ru.obretec.mobile.ebs.BaseApplication

/**
 * Throws ClassCastException unless the application class is BaseApp.
 */
val Activity.baseApp: BaseApplication
    get() = applicationContext as BaseApplication

val Service.baseApp: BaseApplication
    get() = applicationContext as BaseApplication

/**
 * Throws NullPointerException when the fragment is not attached to an activity.
 */
val Fragment.baseApp: BaseApplication
    get() = activity?.baseApp!!

fun Fragment.getColor(resId: Int): Int = context?.let { ContextCompat.getColor(it, resId) } ?: defaultColor(0)

/**
 * The color given, for a fragment with no context.
 */
private fun defaultColor(color: Int): Int = color

/**
 * The same as Activity.baseApp, under the name the callers use.
 */
val Activity.activityToBaseApp: BaseApplication
    get() = baseApp

/**
 * The same as Fragment.baseApp, under the names the callers use: as a property, as a call and as
 * a call with the fragment as argument.
 */
val Fragment.fragmentToBaseApp: BaseApplication
    get() = baseApp

fun Fragment.fragmentToBaseApp(): BaseApplication = baseApp

@JvmName("fragmentToBaseAppOf")
fun fragmentToBaseApp(fragment: Fragment): BaseApplication = fragment.baseApp

/**
 * The same as Fragment.getColor, under the names the callers use.
 */
fun Fragment.fragmentGetColor(resId: Int): Int = getColor(resId)

@JvmName("fragmentGetColorOf")
fun fragmentGetColor(fragment: Fragment, resId: Int): Int = fragment.getColor(resId)

/** The verification screens' way to their DI component: bioApp().get().externalInput(input).inject(this). */
fun Fragment.bioApp(): javax.inject.Provider<ru.obretec.mobile.ebs.di.AppComponents> =
    javax.inject.Provider { baseApp.appComponent() }

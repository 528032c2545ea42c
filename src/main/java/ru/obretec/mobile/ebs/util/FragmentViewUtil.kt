/*
 * Re-exposes three helpers from the extensions package in this package, each forwarding to its
 * aliased import.
 */
package ru.obretec.mobile.ebs.util

import android.view.View
import androidx.fragment.app.Fragment
import ru.obretec.mobile.ebs.BaseApplication
import ru.obretec.mobile.ebs.extensions.toGone as hide
import ru.obretec.mobile.ebs.extensions.toVisible as show
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp as baseAppOf

/** The application of a fragment's activity (see extensions.fragmentToBaseApp). */
fun Fragment.fragmentToBaseApp(): BaseApplication = baseAppOf()

/**
 * Forwards to the imported toGone through its alias.
 */
fun View.toGone() = hide()

fun View.toVisible() = show()

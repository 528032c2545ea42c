/*
 * Sets light status bar mode through the window's decor view.
 */
package ru.obretec.mobile.ebs.extensions

import android.app.Activity

fun Activity.setLightStatusBar(light: Boolean) {
    window?.decorView?.setLightStatusBar(light)
}

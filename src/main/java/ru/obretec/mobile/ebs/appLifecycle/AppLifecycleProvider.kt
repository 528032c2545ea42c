/*
 * Contract for app mode tracking that extends LifecycleObserver and offers both a mode stream and
 * a current foreground check.
 */
package ru.obretec.mobile.ebs.appLifecycle

import androidx.lifecycle.LifecycleObserver
import io.reactivex.Observable

interface AppLifecycleProvider: LifecycleObserver {

    fun observeMode(): Observable<AppLifecycleMode>

    val isForeground: Boolean
}

/*
 * Uses the LockCallbacks hooks to drive location tracking. isPinSet starts LocationTrackerService
 * only when the app is in the foreground and every location permission is granted. isAvailable and
 * isLocked run the listeners stored by addUnlockListener and addLockListener. A listener runs only
 * if it was added before the matching call, and listeners are never removed.
 */
package ru.obretec.mobile.ebs.location

import android.content.Context
import android.content.Intent
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider
import ru.obretec.mobile.ebs.service.LocationTrackerService
import app.lock.LockCallbacks
import permission.manager.PermissionHandler
import permission.manager.grantedAll
import permission.manager.locationPermissions
import timber.log.Timber

/**
 * Управление запуском сервиса передачи местоположения
 * Params:
 * @param permissionManager - менеджер разрешений
 * @param appLifecycle - провайдер состояния приложения
 */
class LocationTrackingController(
    private val context: Context,
    private val permissionManager: PermissionHandler,
    private val appLifecycle: AppLifecycleProvider
) : LockCallbacks {

    private val foregroundActions = mutableListOf<() -> Unit>()
    private val backgroundActions = mutableListOf<() -> Unit>()

    /**
     * Returns true only when the service start was actually requested. If the app is in the
     * background, a permission is missing, or anything throws, it returns false.
     */
    override fun isPinSet(): Boolean {
        try {
            if (appLifecycle.isForeground &&
                permissionManager
                    .withGrantState(locationPermissions)
                    .grantedAll()
            ) {
                context.startService(Intent(context, LocationTrackerService::class.java))
                return true
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return false
    }

    /** Tracking may run once every location permission is granted. */
    override fun isEnabled(): Boolean =
        permissionManager.withGrantState(locationPermissions).grantedAll()

    /**
     * Runs the listeners added through addUnlockListener, in the order they were added, and always
     * returns true.
     */
    override fun isAvailable(): Boolean {
        foregroundActions.forEach { it.invoke() }
        return true
    }

    /**
     * Runs the listeners added through addLockListener, in the order they were added, and always
     * returns true.
     */
    override fun isLocked(): Boolean {
        backgroundActions.forEach { it.invoke() }
        return true
    }

    override fun addUnlockListener(eventAction: () -> Unit) {
        foregroundActions.add(eventAction)
    }

    override fun addLockListener(eventAction: () -> Unit) {
        backgroundActions.add(eventAction)
    }
}

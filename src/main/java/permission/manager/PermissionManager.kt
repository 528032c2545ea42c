/*
 * Implements PermissionHandler on a Context. requestPermissions records in requested that a dialog
 * was launched, together with its code. onRequestPermissionsResult matches results against that
 * record, the Bundle methods carry it across recreation, and reset clears it.
 */
package permission.manager

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment

class PermissionManager(private val context: Context) : PermissionHandler {
    private val stateKey = "PermissionManager.isCalledRequestPermissions"
    private var requested = false
    private var requestCode = 111

    override fun requestPermissions(
        fragment: Fragment,
        permissions: List<Permission>,
        requestCode: Int
    ): Boolean {
        // Only entries already marked not granted are requested, so lists should pass through
        // withGrantState first; otherwise every entry built with granted false is requested.
        val notGranted = permissions.filter { !it.isGranted() }.map { it.name }

        // The code is stored even when nothing is requested, so a later result must match the
        // newest call.
        this.requestCode = requestCode
        return if (notGranted.isNotEmpty()) {
            requested = true
            fragment.requestPermissions(notGranted.toTypedArray(), this.requestCode)
            true
        } else {
            false
        }
    }

    override fun requestIfDenied(
        permissions: List<Permission>,
        denied: (List<Permission>) -> Boolean
    ): Boolean {
        // Once a request is pending, denied is never called and the result is false.
        return !isRequested() && denied(permissions)
    }

    override fun getRationaleStates(
        permissions: List<Permission>,
        activity: Activity
    ) = mutableMapOf<String, Boolean>().also {
        permissions.forEach { item ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it[item.name] = activity.shouldShowRequestPermissionRationale(item.name)
            } else {
                it[item.name] = false
            }
        }
    }

    override fun onSaveState(outstate: Bundle?) {
        outstate?.putBoolean(stateKey, isRequested())
    }

    override fun reset() {
        requested = false
    }

    override fun withGrantState(permissions: List<Permission>) = permissions.map {
        Permission(
            it.name,
            it.isRequired(),
            androidx.core.content.ContextCompat.checkSelfPermission(context, it.name) == PackageManager.PERMISSION_GRANTED
        )
    }

    override fun isRequested() = requested

    override fun onRestoreState(savedInstanceState: Bundle?) {
        // A null bundle or a missing key restores false.
        requested = savedInstanceState?.getBoolean(stateKey, false) ?: false
    }

    /**
     * Claims a result only by matching code, pending state and non-empty arrays; the grant values
     * themselves are not read.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) = requestCode == this.requestCode && isRequested() && permissions.isNotEmpty() &&
            grantResults.isNotEmpty()
}

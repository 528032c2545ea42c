/*
 * Contract for asking a fragment for runtime permissions and tracking whether a request is
 * outstanding. That flag is saved to and restored from a Bundle when the screen is recreated.
 */
package permission.manager

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment

interface PermissionHandler {
    fun onSaveState(outstate: Bundle?)
    fun onRestoreState(savedInstanceState: Bundle?)
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean

    fun reset()

    /**
     * Callers that go through the interface get 111 when they pass no request code.
     */
    fun requestPermissions(
        fragment: Fragment,
        permissions: List<Permission>,
        requestCode: Int = 111
    ): Boolean

    fun requestIfDenied(
        permissions: List<Permission>,
        denied: (List<Permission>) -> Boolean
    ): Boolean

    fun withGrantState(permissions: List<Permission>): List<Permission>
    fun getRationaleStates(permissions: List<Permission>, activity: Activity): Map<String, Boolean>

    fun isRequested(): Boolean
}

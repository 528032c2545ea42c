package permission.manager

import android.Manifest

/**
 * True for an empty list.
 */
fun List<Permission>.grantedAll() = all { it.isGranted() }

/**
 * Optional permissions may stay denied and this still returns true.
 */
fun List<Permission>.grantedAllRequired() = !deniedAnyRequired()


/**
 * Each getter builds a new list on every access, with granted=false as a template; pass the result
 * through withGrantState before checking grants.
 */
val phoneAndLocationPermissions
    get() = listOf(
        Permission(Manifest.permission.READ_PHONE_STATE, required = true, granted = false),
        Permission(Manifest.permission.ACCESS_FINE_LOCATION, required = false, granted = false),
        Permission(Manifest.permission.ACCESS_COARSE_LOCATION, required = false, granted = false)
    )

val locationPermissions
    get() = listOf(
        Permission(Manifest.permission.ACCESS_FINE_LOCATION, required = false, granted = false),
        Permission(Manifest.permission.ACCESS_COARSE_LOCATION, required = false, granted = false)
    )

val storagePermissions
    get() = listOf(
        Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, required = false, granted = false),
        Permission(Manifest.permission.CAMERA, required = false, granted = false)
    )

val cameraMicPermissions
    get() = listOf(
        Permission(Manifest.permission.CAMERA, required = true, granted = false),
        Permission(Manifest.permission.RECORD_AUDIO, required = true, granted = false)
    )

fun PermissionHandler.hasAppPermissions() =
    withGrantState(phoneStatePermissions).grantedAll()

fun List<Permission>.deniedAny() = any { !it.isGranted() }

/**
 * Only required entries count; false for an empty list.
 */
fun List<Permission>.deniedAnyRequired() = any { it.isRequired() && !it.isGranted() }

/**
 * Relies on the data class toString, e.g. "{Permission(name=android.permission.READ_PHONE_STATE,
 * required=true, granted=false)}".
 */
fun PermissionHandler.getStringAppPermissions() =
    withGrantState(phoneStatePermissions).joinToString(";", "{", "}")

/** Same as [getStringAppPermissions], under the name the flows call. */
fun PermissionHandler.appPermissionsString() = getStringAppPermissions()

fun PermissionHandler.hasPhoneStatePermissions() =
    withGrantState(phoneStateOnlyPermissions).grantedAll()

val phoneStateOnlyPermissions
    get() = listOf(
        Permission(Manifest.permission.READ_PHONE_STATE, required = true, granted = false)
    )

val phoneAndLocationAllPermissions
    get() = listOf(
        Permission(Manifest.permission.READ_PHONE_STATE, required = true, granted = false),
        Permission(Manifest.permission.ACCESS_FINE_LOCATION, required = false, granted = false),
        Permission(Manifest.permission.ACCESS_COARSE_LOCATION, required = false, granted = false)
    )

val storageOnlyPermissions
    get() = listOf(
        Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, required = false, granted = false)
    )

val phoneStatePermissions
    get() = listOf(
        Permission(Manifest.permission.READ_PHONE_STATE, required = true, granted = false)
    )

package permission.manager

/** Разрешения приложения строкой, для сообщения об ошибке (= [getStringAppPermissions]). */
fun PermissionHandler.appPermissionsString() = getStringAppPermissions()

/** The permission groups in the call form the screens use. */
fun cameraMicPermissions() = cameraMicPermissions

fun phoneAndLocationPermissions() = phoneAndLocationPermissions

fun phoneAndLocationAllPermissions() = phoneAndLocationAllPermissions

/** [grantedAllRequired] as a property. */
val List<Permission>.grantedAllRequired: Boolean
    get() = grantedAllRequired()

/** [PermissionHandler.isRequested] as a property. */
val PermissionHandler.isRequested: Boolean
    get() = isRequested()

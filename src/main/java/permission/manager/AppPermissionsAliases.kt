package permission.manager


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

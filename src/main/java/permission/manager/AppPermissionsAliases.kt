package permission.manager

/** Разрешения приложения строкой, для сообщения об ошибке (= [getStringAppPermissions]). */
fun PermissionHandler.appPermissionsString() = getStringAppPermissions()

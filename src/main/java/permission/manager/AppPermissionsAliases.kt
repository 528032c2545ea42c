package permission.manager

/** [PermissionHandler.isRequested] as a property. */
val PermissionHandler.isRequested: Boolean
    get() = isRequested()

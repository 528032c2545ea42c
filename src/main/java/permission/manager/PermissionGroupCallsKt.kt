package permission.manager

/** The call form some screens use for the [storagePermissions] and [storageOnlyPermissions] groups. */
fun storagePermissions(): List<Permission> = storagePermissions

fun storageOnlyPermissions(): List<Permission> = storageOnlyPermissions

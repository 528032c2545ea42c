package permission.manager

/** The call form some screens use for the [storagePermissions] and [storageOnlyPermissions] groups. */
fun storagePermissions() = storagePermissions

fun storageOnlyPermissions() = storageOnlyPermissions

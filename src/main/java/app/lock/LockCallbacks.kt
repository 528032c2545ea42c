package app.lock

interface LockCallbacks {

    fun isLocked(): Boolean

    fun isPinSet(): Boolean

    fun isAvailable(): Boolean

    /** True while the work these callbacks drive may run (its permissions are granted). */
    fun isEnabled(): Boolean

    /**
     * No remove method is declared, so a listener cannot be taken off through this interface.
     */
    fun addLockListener(listener: () -> Unit)

    fun addUnlockListener(listener: () -> Unit)

}

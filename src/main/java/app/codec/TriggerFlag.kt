/*
 * Tracks a request that stays pending until enable or disable settles it as active or inactive;
 * tryRequest files a new request only when neither is set.
 */
package app.codec

/**
 * initialValue is applied only by reset; a new instance starts inactive.
 */
class TriggerFlag(private val initialValue: Boolean = false) {
    private var pending: Boolean = false
    private var active: Boolean = false

    fun reset() {
        active = initialValue
        pending = false
    }

    fun enable() {
        active = true
        pending = false
    }

    fun disable() {
        active = false
        pending = false
    }

    fun disableIf(disableWhen: Boolean) {
        if (disableWhen) disable()
    }

    fun isActive(): Boolean = active
    fun isPending(): Boolean = pending
    fun isEngaged(): Boolean = active || pending

    fun tryRequest(disableWhen: Boolean): Boolean {
        disableIf(disableWhen)
        if (!isEngaged()) {
            request()
            return true
        }
        return false
    }

    fun request() {
        pending = true
    }
}

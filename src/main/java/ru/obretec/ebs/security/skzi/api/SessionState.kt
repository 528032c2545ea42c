package ru.obretec.ebs.security.skzi.api

import java.util.concurrent.atomic.AtomicInteger

/**
 * Process-wide session state, starting idle; reset, markActive and markPending set the state from
 * any other.
 */
object SessionState {


    internal const val FIRST_STATE = 0

    internal const val SECOND_STATE = 1

    internal const val THIRD_STATE = 2

    internal const val FOURTH_STATE = 3

    internal const val FIFTH_STATE = 4
    private val state = AtomicInteger(FIRST_STATE)



    val isIdle: Boolean
        get() = state.get() == FIRST_STATE

    val isActive: Boolean
        get() = state.get() == SECOND_STATE

    val isPending: Boolean
        get() = state.get() == THIRD_STATE

    val isAuthorized: Boolean
        get() = state.get() == FOURTH_STATE

    val isClosed: Boolean
        get() = state.get() == FIFTH_STATE

    fun reset(): Boolean {
        state.set(FIRST_STATE)
        return isIdle
    }

    fun markActive(): Boolean {
        state.set(SECOND_STATE)
        return isActive
    }

    fun markPending(): Boolean {
        state.set(THIRD_STATE)
        return isPending
    }

    /**
     * Moves to authorized only from pending; otherwise the state is left unchanged. Returns true
     * also when it was already authorized.
     */
    fun tryAuthorize(): Boolean {
        state.compareAndSet(THIRD_STATE, FOURTH_STATE)
        return isAuthorized
    }

    /**
     * Closes only from authorized or idle; from active or pending nothing changes and false is
     * returned. Returns true if already closed.
     */
    fun tryClose(): Boolean {
        if (!state.compareAndSet(FOURTH_STATE, FIFTH_STATE)) state.compareAndSet(FIRST_STATE, FIFTH_STATE)
        return isClosed
    }

    /** Bio gathering has finished: the session waits for authorization (pending). */
    fun markCompleted(): Boolean = markPending()

    /**
     * Moves to pending only from active; otherwise the state is left unchanged. Returns true also
     * when it was already pending.
     */
    fun tryPending(): Boolean {
        state.compareAndSet(SECOND_STATE, THIRD_STATE)
        return isPending
    }

    /**
     * The gathering was authorized (or nothing ran): the session closes so the registration can go
     * on; from active or pending it stays as it is and false is returned. Same as [tryClose].
     */
    fun tryResume(): Boolean = tryClose()

    /** Ends the session state: back to idle. */
    fun close(): Boolean = reset()
}

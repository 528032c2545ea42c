/*
 * Process-wide stage flag kept in one shared AtomicInteger, with idle, active, pending and done
 * stored as codes 0 to 3. Every mark method writes its code unconditionally, so any stage may
 * follow any other.
 */
package ru.obretec.ebs.security.skzi.api

import java.util.concurrent.atomic.AtomicInteger

object StageState {


    internal const val FIRST_STATE = 0

    internal const val SECOND_STATE = 1

    internal const val THIRD_STATE = 2

    internal const val FOURTH_STATE = 3
    private var state = AtomicInteger(FIRST_STATE)


    val isIdle: Boolean
        get() = state.get() == FIRST_STATE

    val isActive: Boolean
        get() = state.get() == SECOND_STATE

    val isPending: Boolean
        get() = state.get() == THIRD_STATE

    val isDone: Boolean
        get() = state.get() == FOURTH_STATE



    /**
     * A plain set rather than compareAndSet: another thread writing between set and the check
     * makes the result false.
     */
    fun markPending(): Boolean {
        state.set(THIRD_STATE)
        return isPending
    }

    fun markActive(): Boolean {
        state.set(SECOND_STATE)
        return isActive
    }

    fun markDone(): Boolean {
        state.set(FOURTH_STATE)
        return isDone
    }

    /**
     * Returns the stage to idle (0) from any stage.
     */
    fun reset(): Boolean {
        state.set(FIRST_STATE)
        return isIdle
    }



}

/*
 * Supplies one shared no-op RxJava Action, used where a completion callback should do nothing.
 */
package ru.obretec.mobile.ebs.presentation.registration

import io.reactivex.functions.Action

internal object EmptyAction : Action {
    override fun run() {}
}

/*
 * Adapts a Boolean-returning function to an RxJava Consumer, discarding its result.
 */
package ru.obretec.mobile.ebs.utils

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any) -> Boolean) : Consumer<Any> {

    override fun accept(t: Any) {
        function(t)
    }
}

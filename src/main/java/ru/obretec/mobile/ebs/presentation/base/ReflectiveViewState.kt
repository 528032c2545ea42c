package ru.obretec.mobile.ebs.presentation.base

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SingleStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategy
import moxy.viewstate.strategy.StateStrategyType
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Moxy view state written once for every view interface (no annotation processing here): each
 * call on the view state becomes a [ViewCommand] tagged with the method, under the method's
 * `@StateStrategyType` (else the interface's, else AddToEndSingle), is queued, and is delivered to
 * the attached views. A subclass implements its view by delegating to [CommandRelay.proxy]:
 *
 * `class XViewState private constructor(r: CommandRelay<XView>) : ReflectiveViewState<XView>(r), XView by r.proxy()`
 */
open class ReflectiveViewState<V : MvpView> protected constructor(relay: CommandRelay<V>) : MvpViewState<V>() {

    init {
        relay.state = this
    }

    internal fun dispatch(method: Method, args: Array<out Any?>?) {
        val command = MethodCommand<V>(method, args)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            command.apply(view)
        }
        viewCommands.afterApply(command)
    }
}

/**
 * Hands the calls of a view proxy to its view state; the view state registers itself on
 * construction.
 */
class CommandRelay<V : MvpView>(private val viewClass: Class<V>) {

    internal lateinit var state: ReflectiveViewState<V>

    fun proxy(): V = viewClass.cast(
        Proxy.newProxyInstance(viewClass.classLoader, arrayOf(viewClass)) { _, method, args ->
            state.dispatch(method, args)
            null
        }
    )

    companion object {
        inline fun <reified V : MvpView> of(): CommandRelay<V> = CommandRelay(V::class.java)
    }
}

/** One view call: the method and its arguments, replayed on each view. */
internal class MethodCommand<V : MvpView>(
    private val method: Method,
    private val args: Array<out Any?>?
) : ViewCommand<V>(tagOf(method), strategyOf(method)) {

    override fun apply(view: V) {
        method.invoke(view, *(args ?: emptyArray()))
    }

    companion object {
        private fun tagOf(method: Method): String =
            method.annotationOn()?.tag?.takeIf { it.isNotEmpty() }
                ?: (method.name + method.parameterTypes.joinToString(",", "(", ")") { it.name })

        private fun Method.annotationOn(): StateStrategyType? =
            getAnnotation(StateStrategyType::class.java) ?: declaringClass.getAnnotation(StateStrategyType::class.java)

        /**
         * AddToEndSingle keeps one command per command class; every call here shares one class,
         * so it is kept per method tag instead (AddToEndSingleTag), which is what it means.
         */
        private fun strategyOf(method: Method): Class<out StateStrategy> {
            val declared: Class<out StateStrategy> = method.getAnnotation(StateStrategyType::class.java)?.value?.java
                ?: aliasIn(method.annotations)
                ?: method.annotationOn()?.value?.java
                ?: aliasOf(method)
                ?: AddToEndSingleStrategy::class.java
            return if (declared == AddToEndSingleStrategy::class.java) AddToEndSingleTagStrategy::class.java else declared
        }

        private fun aliasOf(method: Method): Class<out StateStrategy>? =
            aliasIn(method.annotations) ?: aliasIn(method.declaringClass.annotations)

        private fun aliasIn(annotations: Array<Annotation>): Class<out StateStrategy>? {
            val names = annotations.map { it.annotationClass.java.name }
            return when {
                "moxy.viewstate.strategy.alias.AddToEndSingle" in names -> AddToEndSingleStrategy::class.java
                "moxy.viewstate.strategy.alias.AddToEnd" in names -> AddToEndStrategy::class.java
                "moxy.viewstate.strategy.alias.OneExecution" in names -> OneExecutionStateStrategy::class.java
                "moxy.viewstate.strategy.alias.SingleState" in names -> SingleStateStrategy::class.java
                "moxy.viewstate.strategy.alias.Skip" in names -> SkipStrategy::class.java
                else -> null
            }
        }
    }
}

/*
 * Lets a Kotlin lambda act as an RngBio.Runner, invoked on every runRngBio call.
 */
package app.lantelio.provider

import itcs.tls.RngBio

internal class RngRunnerAdapter(private val callback: () -> Unit): RngBio.Runner {
    override fun runRngBio() = callback.invoke()
}

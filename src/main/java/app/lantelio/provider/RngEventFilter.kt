/*
 * Passes events and window sizes to RngBio and screens each reading through test.
 */
package app.lantelio.provider

import itcs.tls.RngBio
import kotlin.math.abs
import ru.obretec.ebs.security.skzi.api.IndexOperations

/**
 * По сути сравнивает текущее значение с предыдущим
 */
class RngEventFilter : IndexOperations {
    private var lastValue = 0
    private var zeroCount = 0

    override fun merge(x: Int, y: Int): Int = RngBio.registerEvent(x, y)

    override fun store(x: Int, y: Int) = RngBio.setWindowSize(x, y)

    /**
     * Flags a jump of more than 50 or ten zeros in a row; e.g. last 20, n 80 gives a diff of 60,
     * so it returns true without storing 80.
     */
    override fun test(n: Int): Boolean {
        if (lastValue == 0) lastValue = n

        if (n == 0) zeroCount++ else zeroCount = 0

        if (abs(lastValue - n) > 50 || zeroCount > 9) return true

        lastValue = n

        return n >= 100
    }
}

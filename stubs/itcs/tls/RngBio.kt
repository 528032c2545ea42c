// Stand-in for the GOST TLS crypto provider SDK (itcs.tls), which no registry serves: only what the app calls.
package itcs.tls

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Biological random number generator: gathers touch events (x, y and their timing) into an
 * entropy pool until enough distinct events were seen.
 */
object RngBio {

    /** Called by the provider when the generator needs seeding. */
    interface Runner {
        fun runRngBio()
    }

    /** Distinct events needed before the pool counts as seeded. */
    private const val REQUIRED_EVENTS = 256

    private val lock = Any()
    private var runner: Runner? = null
    private var pool: MessageDigest = MessageDigest.getInstance("SHA-256")
    private var events = 0
    private var lastX = Int.MIN_VALUE
    private var lastY = Int.MIN_VALUE
    private var width = 0
    private var height = 0
    private var seed: ByteArray? = null

    @JvmStatic
    fun setRunner(runner: Runner?) {
        synchronized(lock) { this.runner = runner }
    }

    /**
     * Starts a new gathering over a window of the given size; earlier events are dropped.
     */
    @JvmStatic
    fun setWindowSize(width: Int, height: Int) {
        synchronized(lock) {
            this.width = width
            this.height = height
            pool = MessageDigest.getInstance("SHA-256")
            events = 0
            lastX = Int.MIN_VALUE
            lastY = Int.MIN_VALUE
        }
    }

    /**
     * Adds one touch event; a repeat of the last position or one outside the window adds
     * nothing.
     * @return the progress of the gathering in percent, 0..100.
     */
    @JvmStatic
    fun registerEvent(x: Int, y: Int): Int = synchronized(lock) {
        val inside = (width <= 0 || x in 0 until width) && (height <= 0 || y in 0 until height)
        if (inside && (x != lastX || y != lastY) && events < REQUIRED_EVENTS) {
            lastX = x
            lastY = y
            pool.update(ByteBuffer.allocate(16).putInt(x).putInt(y).putLong(System.nanoTime()).array())
            events++
            if (events == REQUIRED_EVENTS) {
                seed = pool.digest()
            }
        }
        events * 100 / REQUIRED_EVENTS
    }

    internal fun isSeeded(): Boolean = synchronized(lock) { seed != null }

    internal fun seed(): ByteArray? = synchronized(lock) { seed?.copyOf() }

    internal fun restore(saved: ByteArray) {
        synchronized(lock) { seed = saved.copyOf() }
    }

    internal fun clear() {
        synchronized(lock) {
            seed = null
            events = 0
        }
    }

    internal fun requestSeeding() {
        val current = synchronized(lock) { runner }
        current?.runRngBio()
    }
}

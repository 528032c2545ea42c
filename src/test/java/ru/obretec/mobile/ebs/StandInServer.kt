package ru.obretec.mobile.ebs

import org.junit.Assert.assertTrue
import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The stand-in server (tools/stub-server.sh) for the whole test run. BuildConfig reads its addresses
 * (`ebs.api.url`, `ebs.ebs.api.url`, `ebs.ebs.api.host`, `ebs.skzi.reg.urls`) once per Robolectric sandbox, which the test classes share, so one server on one port serves
 * them all: [start] starts it unless it already answers there, [stop] stops it (the app without its server),
 * and the end of the JVM stops it.
 */
object StandInServer {

    val port: Int by lazy {
        (System.getProperty("ebs.api.url")?.let { URL(it).port } ?: ServerSocket(0).use { it.localPort })
            .also {
                System.setProperty("ebs.api.url", "http://localhost:$it/")
                tlsPort
            }
    }

    /** The biometric server's TLS port: the app's GOST TLS client takes no plain connection. */
    val tlsPort: Int by lazy {
        (System.getProperty("ebs.ebs.api.url")?.let { URL(it).port } ?: ServerSocket(0).use { it.localPort })
            .also {
                System.setProperty("ebs.ebs.api.url", "https://localhost:$it/")
                System.setProperty("ebs.ebs.api.host", "localhost:$it")
                System.setProperty("ebs.skzi.reg.urls", "https://localhost:$it/")
            }
    }

    private var process: Process? = null

    fun start() {
        if (listening()) return
        val started = ProcessBuilder("bash", "tools/stub-server.sh", port.toString(), "--tls-port", tlsPort.toString())
            .directory(File(System.getProperty("user.dir")))
            .redirectErrorStream(true)
            .start()
        process = started
        Runtime.getRuntime().addShutdownHook(Thread { started.destroy() })
        val up = CountDownLatch(1)
        thread(isDaemon = true) {
            started.inputStream.bufferedReader().forEachLine { line ->
                println("[stub] $line")
                if (line.contains("listening")) up.countDown()
            }
        }
        assertTrue("stand-in server started", up.await(90, TimeUnit.SECONDS))
    }

    fun stop() {
        process?.destroy()
        process?.waitFor(10, TimeUnit.SECONDS)
        process = null
    }

    private fun listening(): Boolean = try {
        Socket("localhost", port).use { true }
    } catch (e: IOException) {
        false
    }
}

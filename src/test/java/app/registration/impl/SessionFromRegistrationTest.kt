package app.registration.impl

import android.net.Uri
import app.registration.model.RegistrationResult
import app.settings.PrefsStorage
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.App
import ru.obretec.mobile.ebs.di2.StorageModule
import ru.obretec.mobile.ebs.presentation.error.StandInApp
import ru.obretec.mobile.ebs.presentation.error.StandInApp.shown
import ru.obretec.mobile.ebs.ui.auth.AuthFragment

/**
 * From the app's start, the app's registration runs against the stand-in server through the real Retrofit
 * client (the sign-in page's form is sent as the WebView would): the server knows the user only by the
 * `mob/` paths and the `Bearer <program id>` header the app sends for its person. What registration stores
 * is then in the session state, and a new storage stack over the app's files reads it back.
 */
@RunWith(RobolectricTestRunner::class)
class SessionFromRegistrationTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun address() { StandInApp.port }
    }

    @After
    fun stopServer() = StandInApp.stopServer()

    private fun <T> await(single: Single<T>): T {
        var value: T? = null
        var error: Throwable? = null
        single.subscribe({ value = it }, { error = it })
        StandInApp.idleUntil { value != null || error != null }
        error?.let { throw AssertionError("failed: $it", it) }
        return value!!
    }

    @Test
    fun sessionHoldsWhatRegistrationStores() {
        StandInApp.startServer()
        val activity = StandInApp.launch()
        assertTrue(StandInApp.idleUntil { activity.shown().any { it is AuthFragment } })
        val component = (activity.application as App).injector.getAppComponent()
        val registration = component.registrationInteractor()

        val signIn = Uri.parse(await(registration.getSkziVersion()))
        val redirect = StandInApp.submit(signIn.buildUpon().clearQuery().build().toString(),
            "state" to signIn.getQueryParameter("state")!!, "client_id" to signIn.getQueryParameter("client_id")!!,
            "redirect_uri" to signIn.getQueryParameter("redirect_uri")!!,
            "user_name" to "Sidorov Semyon Semyonovich", "phone" to "+79990001122", "email" to "p@example.org",
            "action" to "login")
        assertEquals(RegistrationResult.NOT_HAS_COMPLETE, await(registration.getRegistrationResult(redirect) { true }))

        val serverState = StandInApp.get("stub/state")
        // The server keeps every user the test run registered: this one is found by its name.
        val user = Regex("\"user_id\":\"([^\"]+)\",\"name\":\"Sidorov Semyon Semyonovich\",\"program_id\":\"([^\"]+)\"")
            .find(serverState)!!.groupValues
        val userId = user[1]
        val programId = user[2]
        val session = component.appInteractor()
        assertEquals(userId, session.primaryAccount.value)
        assertEquals(programId, session.authEvent.value)

        val module = StorageModule()
        val fresh = PrefsStorage(module.createCachedKeyStorage(
            module.createCompositeKeyStorage(
                module.createFirstKeyStorage(activity, module.createKeysetConfig()),
                module.createPrefsKeyStorage(activity)
            ),
            module.createCacheStrategy()
        ))
        assertEquals(userId, fresh.primaryAccount.value)
        assertEquals(programId, fresh.authEvent.value)
    }
}

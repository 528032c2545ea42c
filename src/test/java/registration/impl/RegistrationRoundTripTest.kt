package registration.impl

import app.registration.model.RegistrationResult
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import registration.api.RegistrationApi
import ru.obretec.ebs.common.network.AuthHeaders
import ru.obretec.mobile.ebs.App
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun

/**
 * The registration round trip against the stand-in server through the app's own repository (the
 * `registration/impl` layer over `registration/impl2` and its Retrofit `RegistrationApi`, from the
 * app's DI graph): `rs/registration/new` -> sign-in on the stand-in page -> `rs/registration/complete`
 * -> `rs/registration/status` shows the user registered in ESIA under the name given at sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationRoundTripTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegistrationRun.startServer()
        @AfterClass @JvmStatic fun stop() = RegistrationRun.stopServer()
    }

    @Test
    fun newSignInCompleteStatusShowsUserRegistered() {
        val activity = RegistrationRun.launch()
        val component = (activity.application as App).injector.getAppComponent()
        val repository = component.registrationInteractor()

        var signInUrl: String? = null
        repository.getSkziVersion().subscribe({ signInUrl = it }, { throw AssertionError(it) })
        assertTrue("rs/registration/new named the sign-in page", RegistrationRun.runUntil { signInUrl != null })

        val redirect = RegistrationRun.signIn(signInUrl!!, "Kuznetsov Ilya Olegovich")
        assertTrue("the redirect is the registration's completion URL", repository.hasCertificate(redirect))

        var result: RegistrationResult? = null
        repository.getRegistrationResult(redirect) { true }.subscribe({ result = it }, { throw AssertionError(it) })
        assertTrue("rs/registration/complete answered", RegistrationRun.runUntil { result != null })
        assertEquals("personal data not yet agreed", RegistrationResult.NOT_HAS_COMPLETE, result)

        // The status through the app's Retrofit interface, under the program id the app kept.
        val programId = component.appInteractor().authEvent.value
        val response = component.retrofit().create(RegistrationApi::class.java)
            .fetchRegistrationStatus(AuthHeaders.bearerHeader(programId)).blockingGet()
        val status = response.body()
        assertTrue("rs/registration/status answered ${response.code()}", response.isSuccessful)
        assertTrue("registered in ESIA: $status", status!!.esia)
        assertEquals("Kuznetsov Ilya Olegovich", status.name)
    }
}

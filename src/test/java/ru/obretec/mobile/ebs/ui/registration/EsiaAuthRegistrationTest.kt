package ru.obretec.mobile.ebs.ui.registration

import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.error.ErrorFragment
import ru.obretec.mobile.ebs.ui.person.PersonalDataFragment
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun.awaitScreen
import java.net.URL

/**
 * A new user from the launcher: Auth screen -> registration screen (`rs/registration/new`, the sign-in
 * page loaded in the WebView) -> the stand-in sign-in -> the redirect through the app's EsiaWebViewClient
 * (`rs/registration/complete`, `rs/person/me`) -> personal data not yet agreed, so the consent screen.
 */
@RunWith(RobolectricTestRunner::class)
class EsiaAuthRegistrationTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegistrationRun.startServer()
        @AfterClass @JvmStatic fun stop() = RegistrationRun.stopServer()
    }

    @Test
    fun newUserSignsInAndIsAskedForConsent() {
        RegistrationRun.registerToPersonalData("Petrov Pyotr Petrovich")

        val state = URL(RegistrationRun.base + "stub/state").readText()
        assertTrue("the server issued the signed-in user a program id: $state",
            Regex("\"name\":\"Petrov Pyotr Petrovich\",\"program_id\":\"\\w+\"").containsMatchIn(state))
    }

    /** Refusing on the sign-in page (ESIA-007004 in the redirect) ends on the sign-in error page. */
    @Test
    fun refusedSignInShowsErrorPage() {
        val activity = RegistrationRun.launch()
        assertTrue("the app's WebViewClient takes the refusal", RegistrationRun.signInFromStart(activity, "Refusing User", "deny"))
        val texts = RegistrationRun.texts(activity.awaitScreen<ErrorFragment>().requireView())
        assertTrue("the common error page: $texts", activity.getString(R.string.error_screen_common_title) in texts)
        assertTrue("no registration was completed", activity.supportFragmentManager.fragments.none { it is PersonalDataFragment })
    }
}

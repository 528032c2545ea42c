package ru.obretec.mobile.ebs.ui.person

import android.view.View
import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun.awaitScreen
import ru.obretec.mobile.ebs.ui.registration.StartRngBioRegistrationFragment
import java.net.URL

/**
 * A new user signed in (see EsiaAuthRegistrationTest) reads the personal-data agreement from the
 * consent screen and accepts it there: the app confirms it to the server (`rs/person/confirm`, behind
 * the `cr.0` gate) and, the SKZI random generator not being seeded yet, goes on to the RNG seeding.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalDataConsentTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegistrationRun.startServer()
        @AfterClass @JvmStatic fun stop() = RegistrationRun.stopServer()
    }

    @Test
    fun agreementReadAndAcceptedLeadsToRngSeeding() {
        val activity = RegistrationRun.registerToPersonalData("Sidorova Anna Ivanovna")
        activity.findViewById<View>(R.id.vFragPersonalDataConditionsButton)!!.performClick()
        val agreement = activity.awaitScreen<PersonalDataAgreementFragment>()
        val text = agreement.requireView().findViewById<TextView>(R.id.fragment_personal_data_agreement_p0).text
        assertTrue("the agreement text is shown", text.isNotBlank())

        agreement.requireView().findViewById<View>(R.id.fragment_personal_data_agreement_button).performClick()
        activity.awaitScreen<StartRngBioRegistrationFragment>()
        val state = URL(RegistrationRun.base + "stub/state").readText()
        assertTrue("the consent reached the server: $state",
            state.contains(Regex("\"name\":\"Sidorova Anna Ivanovna\"[^}]*\"confirmed\":true")))
    }
}

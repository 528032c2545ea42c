/*
 * Checks how the profile shows the contact data that the server holds for a registered user, once
 * with a country-coded phone and once with a phone without the code. The private helper registers
 * the user both on the server and locally, launches and unlocks the app, opens the profile from
 * the main screen and waits for the name. It returns a lookup that the tests call to read any
 * profile text view by id.
 */
package ru.obretec.mobile.ebs.ui.profile

import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.RegisteredUserApp.click
import ru.obretec.mobile.ebs.RegisteredUserApp.shown
import ru.obretec.mobile.ebs.android.R

/**
 * Profile, opened from the main screen: the name, phone, e-mail and registration status the server keeps
 * for the user (rs/person/me, rs/registration/status).
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegisteredUserApp.startServer()
        @AfterClass @JvmStatic fun stop() = RegisteredUserApp.stopServer()
    }

    @Test
    fun profileShowsTheUsersDataFromTheServer() {
        val text = openProfile("Петров Пётр Петрович", "+79161234567", "petrov@mail.example")

        // Any run of whitespace becomes one space, so line breaks or doubled spaces between the
        // parts of the name do not fail the comparison.
        assertEquals("Петров Пётр Петрович", text(R.id.fragment_profile_full_name_tv).replace(Regex("\\s+"), " ").trim())
        // Only digits are compared, so formatting is ignored; for example, a shown "+7 916
        // 123-45-67" reduces to "79161234567".
        assertEquals("the phone", "79161234567", text(R.id.fragment_profile_phone_number_tv).filter { it.isDigit() })
        assertEquals("the e-mail", "petrov@mail.example", text(R.id.fragment_profile_email_tv))
        assertEquals("not registered in the biometric system yet",
            RegisteredUserApp.app.getString(R.string.profile_bio_image_not_registered), text(R.id.fragment_profile_status_tv))
    }

    @Test
    fun phoneWithoutCountryCodeIsShownAsStored() {
        val text = openProfile("Петров Пётр Петрович", "89161234567", "petrov@mail.example")

        // The digits of "89161234567" must come back unchanged, so the leading 8 is expected to
        // stay an 8.
        assertEquals("the phone", "89161234567", text(R.id.fragment_profile_phone_number_tv).filter { it.isDigit() })
    }

    /** Registers the user on the server, opens the profile from the main screen; returns the text of a profile view. */
    private fun openProfile(name: String, phone: String, email: String): (Int) -> String {
        val (userId, programId) = RegisteredUserApp.serverRegister(name, phone, email)
        // The server's user and program ids are passed to the local registration, so the app signs
        // in as the user the server holds data for.
        RegisteredUserApp.register(userId, programId)
        val activity = RegisteredUserApp.launch()
        RegisteredUserApp.unlock(activity).click(R.id.fragment_main_person_header)
        // Returns an empty string while the profile, its view or the text view is missing, so
        // polling can begin before the profile opens.
        val text = { id: Int -> activity.shown<ProfileFragment>()?.view?.findViewById<TextView>(id)?.text?.toString() ?: "" }
        // Waits for the surname, taken as the text before the first space: "Петров Пётр Петрович"
        // gives "Петров".
        RegisteredUserApp.idleUntil("the profile data", activity) { text(R.id.fragment_profile_full_name_tv).contains(name.substringBefore(' ')) }
        return text
    }
}

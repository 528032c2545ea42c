/*
 * Checks the services tab against the categories and services the shared server returns, once for
 * a user not yet registered in the biometric system and once for a user who is. Each test launches
 * the app, registers the user on the server and selects the tab. It then waits for three
 * categories, opens the row whose texts include "Loans" and waits for that category's single
 * service card. The private status helper only adds detail to a failure message, showing what the
 * registration-status request returned when the categories did not arrive.
 */
package ru.obretec.mobile.ebs.ui.services

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.bank_service.BankServiceFragment
import ru.obretec.mobile.ebs.ui.partners.PartnersApp
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.idleUntil
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.selectTab
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.shown

/** A registered user (registration status from the server), the bottom menu's services tab: the server's categories (AllBankServicesScreen); a category's services (BankServicesScreen). */
@RunWith(RobolectricTestRunner::class)
class BankServicesTest {
    companion object {
        /**
         * Starts the server once, before this class's tests.
         */
        @BeforeClass @JvmStatic fun server() = PartnersApp.startServer()
    }

    /**
     * Subscribes to the registration status, idles so the answer can arrive, and returns one of
     * three results: the answer's text, the first 3000 characters of the error's stack trace, or
     * "no answer" if neither came.
     */
    private fun statusOrError(): String {
        val component = (org.robolectric.RuntimeEnvironment.getApplication() as ru.obretec.mobile.ebs.BaseApplication).injector.getAppComponent()
        var result: String? = null
        component.registrationInteractor().getRegistrationStatus()
            .subscribe({ result = it.toString() }, { result = it.stackTraceToString().take(3000) })
        PartnersApp.idleFor(3000)
        return result ?: "no answer"
    }

    @Test
    fun categoriesThenServicesOfTheCategory() {
        val activity = PartnersApp.launch()
        // Registration follows launch here; registerUser's result is not needed in this test.
        PartnersApp.registerUser("Петров Пётр", "+7 999 765-43-21", "petrov@example.org")
        activity.selectTab(R.id.main_bottom_menu_item_services)
        val categories = { activity.shown<AllBankServicesFragment>()?.view?.findViewById<RecyclerView>(R.id.fragment_all_bank_services_rv) }
        // The detail lambda builds the failure message from the item count, every text on screen
        // and the status helper, so a timeout shows what the screen held instead of the
        // categories.
        idleUntil("the three categories", detail = { "${categories()?.adapter?.itemCount} ${PartnersApp.texts(activity.window.decorView)} status: ${statusOrError()}" }) { categories()?.adapter?.itemCount == 3 }

        val rows = PartnersApp.layoutRows(categories()!!)
        // first throws if no row shows "Loans", which fails the test at this point.
        val loans = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { row -> PartnersApp.texts(row).contains("Loans") }
        // The row's image view is what takes the click that opens the category.
        loans.findViewById<android.view.View>(R.id.vMenuImageTextImageView).performClick()

        val services = { activity.shown<BankServiceFragment>()?.view?.findViewById<RecyclerView>(R.id.fragment_bank_services_rv) }
        idleUntil("the category's services") { services()?.adapter?.itemCount == 1 }
        val card = PartnersApp.layoutRows(services()!!).getChildAt(0)
        assertEquals("Stand-in Bank B", card.findViewById<TextView>(R.id.item_bank_service_bank).text.toString())
        assertEquals("Loan", card.findViewById<TextView>(R.id.item_bank_service_title).text.toString())

        // not yet registered in the biometric system: no button, the card's hint leads to the partner offices' map
        assertEquals(android.view.View.GONE, card.findViewById<android.view.View>(R.id.item_bank_service_button).visibility)
        card.findViewById<android.view.View>(R.id.item_bank_service_button_hint).performClick()
        idleUntil("the partners map") { activity.shown<ru.obretec.mobile.ebs.ui.partners.registrationmap.RegistrationMapFragment>() != null }
    }

    @Test
    fun biometricallyRegisteredUserOpensPartnerService() {
        val activity = PartnersApp.launch()
        // registerUser's result goes straight into the biometric registration, so this user is
        // registered in both.
        PartnersApp.registerInBiometricSystem(PartnersApp.registerUser("Сидоров Сидор", "+7 999 111-22-33", "sidorov@example.org"))
        activity.selectTab(R.id.main_bottom_menu_item_services)
        val categories = { activity.shown<AllBankServicesFragment>()?.view?.findViewById<RecyclerView>(R.id.fragment_all_bank_services_rv) }
        idleUntil("the categories") { categories()?.adapter?.itemCount == 3 }
        val rows = PartnersApp.layoutRows(categories()!!)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { PartnersApp.texts(it).contains("Loans") }
            .findViewById<android.view.View>(R.id.vMenuImageTextImageView).performClick()

        val services = { activity.shown<BankServiceFragment>()?.view?.findViewById<RecyclerView>(R.id.fragment_bank_services_rv) }
        idleUntil("the category's services") { services()?.adapter?.itemCount == 1 }
        PartnersApp.layoutRows(services()!!).getChildAt(0).findViewById<android.view.View>(R.id.item_bank_service_button).performClick()
        // Idling lets the button's click finish starting its intent before the started intent is
        // read.
        PartnersApp.idleFor(300)
        // Robolectric records started activities instead of running them; this returns null if
        // none was started, so the assertion then fails against null.
        val started = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals("https://bank-b.example/loan", started?.data?.toString())
    }
}

/*
 * Checks the main screen a user reaches past the PIN, against a test server that start opens once
 * for the whole class and stop closes. Each test either calls launchPastPin, or sets up its own
 * user with register and storeRegistration and then calls launch and enterPin. It then waits for
 * MainFragment and polls with await, because the names, lists and statuses load after the fragment
 * is shown. Assertions read the adapters' currentList and the views directly, and texts gathers
 * the strings that are drawn on screen.
 */
package ru.obretec.mobile.ebs.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.PastPinApp
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.stories.dto.OfferItem
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.ui.main.items.MainItemsAdapter
import ru.obretec.mobile.ebs.ui.main.items.StoriesAdapter
import ru.obretec.mobile.ebs.ui.profile.ProfileFragment

/**
 * A registered user opens the app (launcher intent), types the PIN and sees the main screen: the name from the
 * stand-in server's person record, the two local story sections and the server's themes, and the server's offers
 * in their sort order.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = PastPinApp.startServer()
        @AfterClass @JvmStatic fun stop() = PastPinApp.stopServer()
    }

    @Test
    fun registeredUserSeesNameStoriesAndOffers() {
        val activity = PastPinApp.launchPastPin()
        // The test waits for MainFragment to appear instead of reading it straight from the
        // activity, because the screen after the PIN is shown asynchronously.
        val main = PastPinApp.awaitFragment(activity, MainFragment::class.java)
        val root = main.requireView()
        val stories = root.findViewById<RecyclerView>(R.id.fragment_main_stories_rv).adapter as StoriesAdapter
        val offers = root.findViewById<RecyclerView>(R.id.fragment_main_offers_rv).adapter as MainItemsAdapter
        // Both conditions must hold: no story item of type PLACEHOLDER remains, and at least one
        // Offer has arrived. Waiting on only one list could pass while the other is still loading.
        // await returns false on a timeout instead of throwing, so the assertion below can print
        // both lists.
        val loaded = PastPinApp.await(activity) {
            stories.currentList.none { it.type.name == "PLACEHOLDER" } && offers.currentList.any { it is OfferItem.Offer }
        }
        assertTrue("sections ${stories.currentList}, offers ${offers.currentList}", loaded)

        val name = root.findViewById<TextView>(R.id.fragment_main_tv_full_name)
        assertEquals(View.VISIBLE, name.visibility)
        assertEquals("last and first name", "Petrov Ivan", name.text.toString())
        val sections = stories.currentList.map { it as StoriesSection }
        // The local sections are told apart by a negative id. Mapping the first two to booleans
        // makes a failure show which of them is not local.
        assertEquals("two local sections first", listOf(true, true), sections.take(2).map { it.id < 0 })
        // Everything after the two local sections must be exactly the server's themes, in this
        // order.
        assertEquals(listOf("What is biometrics", "Where to register"), sections.drop(2).map { it.title })
        // The cast throws if any item in the list is not an Offer, so this line also checks that
        // the list holds offers only, in the server's sort order.
        assertEquals(listOf("Deposit online", "Consumer loan"), offers.currentList.map { (it as OfferItem.Offer).name })
        // A filled currentList does not mean the rows are bound yet. The short idle gives the
        // RecyclerView time to lay them out before its views are read.
        PastPinApp.idle(200)
        // The check uses contains rather than equality, because a bound row's text views may hold
        // more than the offer's name.
        assertTrue("the first offer is on screen", texts(root.findViewById(R.id.fragment_main_offers_rv)).any { it.contains("Deposit online") })
    }

    /** The server no longer knows the stored program id (the user registered again elsewhere): a retryable error. */
    @Test
    fun userInfoFailureShowsRetryableError() {
        // The first pair of ids is stored only after a second register call, so the app starts
        // with the older program id.
        val (userId, stale) = PastPinApp.register()
        PastPinApp.register()
        PastPinApp.storeRegistration(userId, stale)
        val activity = PastPinApp.launch()
        PastPinApp.enterPin(activity)
        val main = PastPinApp.awaitFragment(activity, MainFragment::class.java)
        val error = main.requireView().findViewById<View>(R.id.vErrorView)
        // isShown is true only when the view and all of its ancestors are visible, which is a
        // stronger check than the view's own visibility.
        assertTrue("the error view shows", PastPinApp.await(activity) { error.isShown })
        assertEquals("the lists give way to the error", View.GONE, main.requireView().findViewById<View>(R.id.fragment_main_stories_rv).visibility)
    }

    /** A bank office registers the user's biometrics meanwhile: pulling the main screen down fetches the new status. */
    @Test
    fun pullToRefreshShowsTheNewRegistrationStatus() {
        val (userId, programId) = PastPinApp.register("Sidorov Oleg Petrovich")
        PastPinApp.storeRegistration(userId, programId)
        val activity = PastPinApp.launch()
        PastPinApp.enterPin(activity)
        val main = PastPinApp.awaitFragment(activity, MainFragment::class.java)
        val status = { main.requireView().findViewById<TextView>(R.id.fragment_main_tv_biometric_image_status).text.toString() }
        // The status must first read "no biometric image". Otherwise the later check could pass on
        // a status that was already there before the server changed it.
        assertTrue("not registered yet: ${status()}", PastPinApp.await(activity) { status() == activity.getString(R.string.main_screen_no_biometric_image) })
        // The POST sends a form-encoded body to mark this program id as registered for 30 days.
        // The app is not told about it, so the new status can only arrive through a refresh.
        PastPinApp.http("POST", "${PastPinApp.base}stub/ebs-register", "program_id=$programId&days=30", form = true)
        // A refresh set from code does not call the listener, so the private mListener is read by
        // reflection and onRefresh is called directly. This breaks with NoSuchFieldException if
        // the library renames that field.
        val pull = main.requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_main_srl)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue("the registered status: ${status()}", PastPinApp.await(activity) {
            // Only the string resource's prefix is compared, because the shown status adds more
            // text after it.
            status().startsWith(activity.getString(R.string.main_screen_has_biometric_image_1))
        })
    }

    /** A user registered in the biometric system for 200 days: the main screen and the profile show the server's expiry date. */
    @Test
    fun biometricExpiryShowsTheServersDate() {
        val (userId, programId) = PastPinApp.register("Kuznetsova Anna Ivanovna")
        // The reply body is the server's JSON. The regex takes the digits after ebs_expired_at,
        // and the !! fails the test if that key is missing.
        val reply = PastPinApp.http("POST", "${PastPinApp.base}stub/ebs-register", "program_id=$programId&days=200", form = true).body
        val expiresAt = Regex("\"ebs_expired_at\"\\s*:\\s*(\\d+)").find(reply)!!.groupValues[1].toLong()
        // The epoch millis are formatted in the device's default zone. For example, 86400000 ms in
        // a UTC zone gives 02.01.1970. The app must format the date the same way for contains to
        // match.
        val date = java.time.Instant.ofEpochMilli(expiresAt).atZone(java.time.ZoneId.systemDefault())
            .format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        PastPinApp.storeRegistration(userId, programId)
        val activity = PastPinApp.launch()
        PastPinApp.enterPin(activity)
        val main = PastPinApp.awaitFragment(activity, MainFragment::class.java).requireView()
        val status = { main.findViewById<TextView>(R.id.fragment_main_tv_biometric_image_status).text.toString() }
        assertTrue("the main screen shows $date: ${status()}", PastPinApp.await(activity) { status().contains(date) })
        // Tapping the person header opens ProfileFragment, which has to show the same expiry date
        // from the same server value.
        main.findViewById<View>(R.id.fragment_main_person_header).performClick()
        val profile = PastPinApp.awaitFragment(activity, ProfileFragment::class.java).requireView()
        val profileStatus = { profile.findViewById<TextView>(R.id.fragment_profile_status_tv).text.toString() }
        assertTrue("the profile shows $date: ${profileStatus()}", PastPinApp.await(activity) { profileStatus().contains(date) })
    }

    /**
     * Walks the view tree depth-first. A TextView, including subclasses such as Button,
     * contributes its text. Other leaf views contribute nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

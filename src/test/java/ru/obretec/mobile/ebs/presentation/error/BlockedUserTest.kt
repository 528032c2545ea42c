/*
 * Checks that a locked security state sends the started app to the blocked error screen. The test
 * starts the server and writes the locked state through SecurityStorageImpl into key storage built
 * from StorageModule's factory methods. It then launches MainActivity and polls the visible
 * fragments until an ErrorFragment shows the blocked title and a visible primary button.
 */
package ru.obretec.mobile.ebs.presentation.error

import android.view.View
import android.widget.TextView
import app.sdk.core.domain.impl.security.storage.SecurityStorageImpl
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.obretec.mobile.ebs.App
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.di2.StorageModule
import ru.obretec.mobile.ebs.presentation.error.StandInApp.shown
import ru.obretec.mobile.ebs.ui.error.ErrorFragment

/**
 * The security state is locked (what SkziSecurityImpl stores when the SKZI checksums no longer match): the
 * app's start routes the BLOCKED state to the blocked screen.
 */
@RunWith(RobolectricTestRunner::class)
class BlockedUserTest {

    companion object {
        /** The app's address must be set before the Application (and BuildConfig) is made. */
        @BeforeClass
        @JvmStatic
        fun address() { StandInApp.port }
    }

    /**
     * Runs after each test, so the next class's startServer() finds the port free and launches the
     * script again.
     */
    @After
    fun stopServer() = StandInApp.stopServer()

    @Test
    fun blockedUserGetsBlockedScreen() {
        StandInApp.startServer()
        val app = RuntimeEnvironment.getApplication() as App
        val module = StorageModule()
        // The key storage is a composite of the keyset-based storage and the preferences storage,
        // wrapped in the caching layer with its cache strategy.
        val storage = module.createCachedKeyStorage(
            module.createCompositeKeyStorage(
                module.createFirstKeyStorage(app, module.createKeysetConfig()),
                module.createPrefsKeyStorage(app)
            ),
            module.createCacheStrategy()
        )
        // The lock is written before launch(), so the state is already stored when the app's start
        // routing runs.
        SecurityStorageImpl(storage, app.injector.getAppComponent().appInteractor().sessionConfig).lock()

        val activity = StandInApp.launch()
        val error = { activity.shown().filterIsInstance<ErrorFragment>().firstOrNull()?.view }
        assertTrue("an error screen shows; fragments: ${activity.shown()}", StandInApp.idleUntil { error() != null })
        assertEquals(activity.getString(R.string.error_screen_blocked_title),
            error()!!.findViewById<TextView>(R.id.view_error_title).text.toString())
        assertEquals(View.VISIBLE, error()!!.findViewById<View>(R.id.view_error_primary_button).visibility)
    }
}

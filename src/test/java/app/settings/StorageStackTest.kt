/*
 * Builds the key storage the way StorageModule wires it and checks that PrefsStorage values
 * written through one stack are read back by a new stack. The first and prefs storages are joined
 * by createCompositeKeyStorage, and that result is wrapped by createCachedKeyStorage. After reset
 * the login state is gone but the token stays.
 */
package app.settings

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.model.info.ProgramId
import app.model.info.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.obretec.mobile.ebs.di2.StorageModule
import sdk.core.base.data.storage.api.KeyStorage

/** The key storage as StorageModule joins it: FallbackStorage over Tink preferences and the plain store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageStackTest {

    /**
     * Each call makes a new module and a new stack. A value read through a later PrefsStorage
     * therefore comes from the storage, not from the first PrefsStorage object.
     */
    private fun storage(): KeyStorage {
        val context = RuntimeEnvironment.getApplication()
        val module = StorageModule()
        val iterator = module.createCompositeKeyStorage(
            module.createFirstKeyStorage(context, module.createKeysetConfig()),
            module.createPrefsKeyStorage(context)
        )
        return module.createCachedKeyStorage(iterator, module.createCacheStrategy())
    }

    @Test
    fun sessionValuesSurviveANewStackUnderTheirOwnKeys() {
        val prefs = PrefsStorage(storage())
        prefs.token = "token-1"
        prefs.sessionId = "session-2"
        prefs.createdOnAt = 1000L
        prefs.expiresOnAt = 2000L
        prefs.startedOnAt = 3000L
        prefs.retryCount = 2
        prefs.locked = true
        // startAuth is waited on with blockingAwait, so the ids are written before the second
        // stack reads them.
        prefs.startAuth(UserId("user-7"), ProgramId("program-9")).blockingAwait()

        val read = PrefsStorage(storage())
        assertEquals("token-1", read.token)
        assertEquals("session-2", read.sessionId)
        assertEquals(1000L, read.createdOnAt)
        assertEquals(2000L, read.expiresOnAt)
        assertEquals(3000L, read.startedOnAt)
        assertEquals(2, read.retryCount)
        assertTrue(read.locked)
        assertTrue(read.isLoggedIn)
        assertEquals(UserId("user-7"), read.account)
        assertEquals(ProgramId("program-9"), read.lastEvent)

        // reset clears the logged-in state but keeps the token, and two further new stacks confirm
        // both.
        read.reset()
        assertFalse(PrefsStorage(storage()).isLoggedIn)
        assertEquals("token-1", PrefsStorage(storage()).token)
    }
}

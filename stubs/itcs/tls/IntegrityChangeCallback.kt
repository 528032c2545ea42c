// Stand-in for the GOST TLS crypto provider SDK (itcs.tls), which no registry serves: only what the app calls.
package itcs.tls

import java.util.EnumSet

/**
 * Asked whether to go on when the integrity baseline no longer matches.
 */
interface IntegrityChangeCallback {
    fun continueWithChanges(changes: EnumSet<IntegrityChange>): Boolean
}

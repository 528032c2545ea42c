package verification.util

import verification.base.model.VerificationOutput
import verification.base.model.VerificationStatus

/** Reads what a verification output tells its caller. */
object MessageFormatter {

    /** The verification ended without a result: no success status, no token and no code. */
    @JvmStatic
    fun isCancelled(output: VerificationOutput): Boolean =
        output.verificationStatus != VerificationStatus.SUCCESS && output.accessToken == null && output.code == null

    /** The user left the flow himself: a cancelled output without a state from the verification side. */
    @JvmStatic
    fun isUserInitiated(output: VerificationOutput): Boolean = isCancelled(output) && output.state == null
}

/*
 * Base presenter for verification screens, holding a VerificationInput that its other members
 * read. The three request properties and inputType are recomputed from input on every read, so
 * assigning a new input changes them at once. openNextScreen branches on the verification type:
 * the demo and none types go to PIN entry, and every other type goes to the verification flow.
 */
package ru.obretec.mobile.ebs.presentation.verification

import verification.base.model.VerificationBase
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import verification.base.request.primaryRequest
import verification.base.request.secondaryRequest
import verification.base.request.tertiaryRequest
import ru.obretec.mobile.ebs.PinCodeInputScreen
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.base.BaseView

open class VerificationPresenter<T : BaseView> : BasePresenter<T>() {

    var input = VerificationInput()

    val primaryRequest: VerificationOutput
        get() = input.primaryRequest()

    val secondaryRequest: VerificationOutput
        get() = input.secondaryRequest()

    val tertiaryRequest: VerificationOutput
        get() = input.tertiaryRequest()

    val inputType: VerificationBase
        get() = input.verificationBase

    fun openNextScreen(router: Router) {
        if (isNotAuthorized) {
            router.openVerification(input)
        } else {
            router.navigateTo(PinCodeInputScreen())
        }
    }

    /** A registration already configured on this device goes on as [openNextScreen] does. */
    fun handleConfiguredRegistration(router: Router) = openNextScreen(router)

    /**
     * This is only the negation of isDemo, so any type other than VER_DEMO_V1 or VER_NONE counts
     * as not authorized.
     */
    val isNotAuthorized: Boolean
        get() = !isDemo

    val isDemo: Boolean
        get() = when (inputType) {
            VerificationBase.VER_DEMO_V1, VerificationBase.VER_NONE -> true
            else -> false
        }
}

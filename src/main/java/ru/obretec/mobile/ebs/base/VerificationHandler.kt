/*
 * Contract for handling a verification result in a BaseActivity. canHandle decides whether the
 * handler applies. handle does nothing by default and receives the request code, the verified
 * flag, an optional smsIntent and intentParams.
 */
package ru.obretec.mobile.ebs.base

import android.content.Intent
import verification.base.model.VerificationInput
import ru.obretec.mobile.ebs.BaseApplication
import ru.obretec.mobile.ebs.presentation.main.MainActivityPresenter

interface VerificationHandler {
    fun canHandle(activity: BaseActivity): Boolean
    fun handle(
        requestCode: Int,
        baseApp: BaseApplication,
        activity: BaseActivity,
        presenter: MainActivityPresenter,
        verified: Boolean,
        smsIntent: Intent?,
        intentParams: VerificationInput,
    ) {
    }
}

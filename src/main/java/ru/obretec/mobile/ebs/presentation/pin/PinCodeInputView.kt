/*
 * Commands the PIN presenter sends to its screen through Moxy. Methods without their own
 * annotation use OneExecutionStateStrategy, so they run once and are not replayed to a recreated
 * view. Those marked AddToEndSingleStrategy keep only their latest call, which is replayed, so
 * digits, mode, loading and button visibility survive recreation.
 */
package ru.obretec.mobile.ebs.presentation.pin

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(OneExecutionStateStrategy::class)
interface PinCodeInputView : BaseView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setPinDigits(pinDigits: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoading(enabled: Boolean, pinMode: PinMode)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setBiometricButtonVisible(show: Boolean)

    fun showBiometricDisabled()

    fun showPinBlocked()

    fun showPinRetryWarning()

    fun showBiometricSetupSuccess()

    fun showBiometricUnavailable()

    fun showBiometricPrompt()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setMode(mode: PinMode)

    fun showErrorMessage(errorMessage: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoading()

    fun showAuthByBioLockedDialog()

    /**
     * The view runs onOk when the user accepts, and the presenter relies on this to unblock input
     * or reset the PIN.
     */
    fun askConfirmation(onOk: () -> Unit)

}

/*
 * Forwards each AppSettingsView call to CommandViewState's command under the method's name, with a
 * lambda that makes the same call on a view. The three flags of showBioSwitch are captured
 * together in one command.
 */
package ru.obretec.mobile.ebs.presentation.app_settings

import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.moxy.CommandViewState


/** Moxy view state for AppSettingsView (see CommandViewState). */
class `AppSettingsView$$State` : CommandViewState<AppSettingsView>(), AppSettingsView {

    override fun hideErrorInfo() = command("hideErrorInfo") { it.hideErrorInfo() }

    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) =
        command("showErrorInfo") { it.showErrorInfo(errorInfo, primaryAction, secondaryAction) }

    override fun showBioSwitch(visible: Boolean, switchState: Boolean, showIndicator: Boolean) =
        command("showBioSwitch") { it.showBioSwitch(visible, switchState, showIndicator) }

    override fun setBioSwitchEnabled(enabled: Boolean) = command("setBioSwitchEnabled") { it.setBioSwitchEnabled(enabled) }

    /**
     * This is the only call here given OneExecutionStateStrategy. Under Moxy the limit message
     * therefore runs once and is not replayed when a view attaches again.
     */
    override fun showBioLimitMessage() =
        command("showBioLimitMessage", OneExecutionStateStrategy::class.java) { it.showBioLimitMessage() }
}

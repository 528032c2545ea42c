/*
 * Moxy view contract for the biometric switch, where each method sets its own state strategy.
 */
package ru.obretec.mobile.ebs.presentation.app_settings

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

interface AppSettingsView : BaseView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showBioSwitch(
            visible: Boolean,
            switchState: Boolean,
            showIndicator: Boolean = false
    )

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setBioSwitchEnabled(enabled: Boolean)

    /**
     * OneExecutionStateStrategy shows the limit message once and never replays it on reattach,
     * unlike the switch commands.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBioLimitMessage()
}

/*
 * Moxy view for the help screen. Under AddToEndSingleStrategy, only the latest call of each
 * command is kept and replayed to a reattached view.
 */
package ru.obretec.mobile.ebs.presentation.help

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.u0.c.menu.AboutMenuItem

@StateStrategyType(AddToEndSingleStrategy::class)
interface HelpView : BaseView {

    fun setLoading(isLoading: Boolean)

    fun showHelpItems(items: List<AboutMenuItem>)

}

/*
 * Declares the commands the profile presenter sends to its screen. Each one uses
 * AddToEndSingleStrategy, so Moxy keeps only the latest call of each command and replays it when a
 * view attaches again.
 */
package ru.obretec.mobile.ebs.presentation.profile

import app.registration.model.UserInfo
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

interface ProfileView : BaseView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setInteractiveViewsEnabled(enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoading()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideLoading()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProfile(profile: UserInfo)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showRefreshing()

}

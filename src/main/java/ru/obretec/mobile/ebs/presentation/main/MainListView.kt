/*
 * View commands MainPresenter uses to fill the main preview: profile, stories, offers, user name,
 * filter toggle, progress and stub.
 */
package ru.obretec.mobile.ebs.presentation.main

import app.registration.model.RegistrationStatus
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.stories.dto.OfferItem
import ru.obretec.mobile.ebs.stories.dto.StoriesItem
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * AddToEndSingle keeps only the latest call of each command, so a re-attached view gets the last
 * lists shown.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface MainListView : BaseView {

    fun showProfile(registrationStatus: RegistrationStatus)

    fun showStoriesSections(storiesSections: List<StoriesItem>)

    fun showPreviewProgress(visible: Boolean)

    fun showPreviewStub()

    fun setUserName(name: String)

    fun showOffers(offers: List<OfferItem>)

    fun setFilterEnabled(enabled: Boolean)
}

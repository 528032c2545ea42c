package ru.obretec.mobile.ebs.presentation.main

import app.registration.model.RegistrationStatus
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.stories.dto.OfferItem
import ru.obretec.mobile.ebs.stories.dto.StoriesItem

/**
 * The view state moxy-compiler would generate for MainListView: each call is kept as a command by its
 * strategy and replayed to views that attach later.
 */
class `MainListView$$State` : MvpViewState<MainListView>(), MainListView {

    override fun showProfile(registrationStatus: RegistrationStatus) {
        val command = ShowProfileCommand(registrationStatus)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProfile(registrationStatus)
        viewCommands.afterApply(command)
    }

    override fun showStoriesSections(storiesSections: List<StoriesItem>) {
        val command = ShowStoriesSectionsCommand(storiesSections)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showStoriesSections(storiesSections)
        viewCommands.afterApply(command)
    }

    override fun showPreviewProgress(visible: Boolean) {
        val command = ShowPreviewProgressCommand(visible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPreviewProgress(visible)
        viewCommands.afterApply(command)
    }

    override fun showPreviewStub() {
        val command = ShowPreviewStubCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPreviewStub()
        viewCommands.afterApply(command)
    }

    override fun setUserName(name: String) {
        val command = SetUserNameCommand(name)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setUserName(name)
        viewCommands.afterApply(command)
    }

    override fun showOffers(offers: List<OfferItem>) {
        val command = ShowOffersCommand(offers)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showOffers(offers)
        viewCommands.afterApply(command)
    }

    override fun setFilterEnabled(enabled: Boolean) {
        val command = SetFilterEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setFilterEnabled(enabled)
        viewCommands.afterApply(command)
    }

    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class ShowProfileCommand(val registrationStatus: RegistrationStatus) :
        ViewCommand<MainListView>("showProfile", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainListView) = view.showProfile(registrationStatus)
    }

    inner class ShowStoriesSectionsCommand(val storiesSections: List<StoriesItem>) :
        ViewCommand<MainListView>("showStoriesSections", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainListView) = view.showStoriesSections(storiesSections)
    }

    inner class ShowPreviewProgressCommand(val visible: Boolean) :
        ViewCommand<MainListView>("showPreviewProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainListView) = view.showPreviewProgress(visible)
    }

    inner class ShowPreviewStubCommand() :
        ViewCommand<MainListView>("showPreviewStub", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainListView) = view.showPreviewStub()
    }

    inner class SetUserNameCommand(val name: String) :
        ViewCommand<MainListView>("setUserName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainListView) = view.setUserName(name)
    }

    inner class ShowOffersCommand(val offers: List<OfferItem>) :
        ViewCommand<MainListView>("showOffers", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainListView) = view.showOffers(offers)
    }

    inner class SetFilterEnabledCommand(val enabled: Boolean) :
        ViewCommand<MainListView>("setFilterEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainListView) = view.setFilterEnabled(enabled)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<MainListView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainListView) = view.hideErrorInfo()
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<MainListView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainListView) = view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
    }
}

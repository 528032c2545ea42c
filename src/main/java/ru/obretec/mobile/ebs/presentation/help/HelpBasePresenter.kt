/*
 * Presenter for the help screen. It loads the help items into the view and reports load failures
 * inline with a retry. Each navigation action first logs a click event in the "help" category,
 * named after the action, and then routes through appRouter. The screen-opening methods are
 * independent of the loaded items, so they can be called in any order.
 */
package ru.obretec.mobile.ebs.presentation.help

import moxy.InjectViewState
import app.ui.events.EventTracker
import ru.obretec.mobile.ebs.AllBankServicesScreen
import ru.obretec.mobile.ebs.FaqScreen
import ru.obretec.mobile.ebs.PartnersRegistrationMapScreen
import ru.obretec.mobile.ebs.StoriesSectionsScreen
import ru.obretec.mobile.ebs.dto.AllBankServicesDto
import ru.obretec.mobile.ebs.dto.StoriesSectionsDto
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.feature.interactor.help.HelpItems
import ru.obretec.mobile.ebs.core.component.navigation.Router

@InjectViewState
class HelpBasePresenter(
    private val appRouter: Router,
    private val helpInteractor: HelpItems,
    private val errorHandler: ErrorHandler,
    private val analyticsManager: EventTracker

) : BasePresenter<HelpView>() {

    fun init() {
        // doOnSubscribe clears any earlier error and shows loading before the request starts.
        // doFinally hides loading after success, failure or disposal.
        val d = helpInteractor.loadHelpItems()
            .doOnSubscribe({ viewState.hideErrorInfo(); viewState.setLoading(true) })
            .doFinally({ viewState.setLoading(false) })
            .subscribe(
                { items -> viewState.showHelpItems(items) },
                { throwable ->
                    errorHandler.showErrorInfo(viewState, throwable, { init() })
                })
        d.addToContainer()
    }

    fun openDemo() {
        analyticsManager.click("help", "demo")
        appRouter.openDemo()
    }

    fun openQuestion() {
        analyticsManager.click("help", "question")
        appRouter.navigateTo(FaqScreen)
    }

    fun openHowStory() {
        analyticsManager.click("help", "howStory")
        appRouter.navigateTo(StoriesSectionsScreen(StoriesSectionsDto(-1, true)))
    }

    fun openWhereMap() {
        analyticsManager.click("help", "whereMap")
        appRouter.navigateTo(PartnersRegistrationMapScreen(true))
    }

    fun openChoseService() {
        analyticsManager.click("help", "choseService")
        appRouter.navigateTo(AllBankServicesScreen(AllBankServicesDto(true)))
    }

    fun openWhyStory() {
        analyticsManager.click("help", "whyStory")
        // Opens the same stories screen as openHowStory. The only differences are the section id,
        // -2 instead of -1, and the event name.
        appRouter.navigateTo(StoriesSectionsScreen(StoriesSectionsDto(-2, true)))
    }

}

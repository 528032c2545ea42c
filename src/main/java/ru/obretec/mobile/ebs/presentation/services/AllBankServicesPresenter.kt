/*
 * Loads the bank service categories together with the registration status, drives
 * AllBankServicesView through its queued view state, and opens a category screen on a tap.
 * loadServices first asks loadGate, then zips both requests into one pair. Subscribing hides any
 * error and, unless forced, hides the content behind the progress bar. Success fills the title and
 * list and calls enable on the gate; failure hides the content, turns refresh off, shows a
 * retryable error and calls reset.
 */
package ru.obretec.mobile.ebs.presentation.services

import androidx.core.os.bundleOf
import app.codec.TriggerFlag
import app.registration.service.RegistrationRepository
import app.ui.events.EventTracker
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import ru.obretec.mobile.ebs.BankServicesScreen
import ru.obretec.mobile.ebs.app.model.accounts.Account
import ru.obretec.mobile.ebs.bank.BankServices
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.dto.BankServiceDto
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler

@InjectViewState
class AllBankServicesPresenter(
    private val router: Router,
    private val registrationInteractor: RegistrationRepository,
    private val bankServicesInteractor: BankServices,
    private val errorHandler: ErrorHandler,
    private val analyticsManager: EventTracker,
) : BasePresenter<AllBankServicesView>() {

    /**
     * A first load (force=false) runs once; a pull-to-refresh or a retry passes true and always
     * reloads.
     */
    private val loadGate = TriggerFlag()

    /**
     * Loads the registration status (for the title) and the categories together. A pull-to-refresh
     * shows its own spinner, so the progress bar is used only for the other loads.
     */
    fun loadServices(force: Boolean = false) {
        if (!loadGate.tryRequest(force)) {
            return
        }

        // Single.zip emits only when both requests succeed; if either fails, the error branch runs
        // and no partial data reaches the view.
        Single.zip(
            registrationInteractor.getRegistrationStatus(),
            bankServicesInteractor.loadCategories(),
            BiFunction { registrationState: app.registration.model.RegistrationStatus, categories: List<Account> ->
                registrationState to categories
            }
        ).doOnSubscribe {
            viewState.hideErrorInfo()
            if (!force) {
                viewState.showContent(true)
                viewState.showProgress()
            }
        }.doFinally {
            // doFinally runs after the success or error handler and also on disposal, so the bar
            // is hidden on every exit, even for forced loads that never showed it.
            viewState.hideProgress()
        }.subscribe({ (registrationState, categories) ->
            viewState.setTitleForBio(registrationState.ebs)
            viewState.showServices(categories)
            viewState.showContent(false)
            viewState.setRefreshEnabled(true)
            loadGate.enable()
        }, {
            viewState.showContent(true)
            viewState.setRefreshEnabled(false)
            // The retry passes force=true, so it skips the progress bar in doOnSubscribe and the
            // content stays hidden until a success.
            errorHandler.showErrorInfo(viewState, it, false) { loadServices(true) }
            loadGate.reset()
        }).let {
            it.addToContainer()
        }
    }

    fun onServiceClicked(account: Account) {
        analyticsManager.click(
            "services",
            "servCategory",
            bundleOf("category_id" to account.id),
        )
        // A null title becomes an empty category name.
        router.navigateTo(BankServicesScreen(BankServiceDto(categoryId = account.id, categoryName = account.title.orEmpty())))
    }
}

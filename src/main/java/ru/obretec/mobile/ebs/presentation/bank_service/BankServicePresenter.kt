/*
 * Loads a category's bank services together with the user's registration status and shows them, or
 * an error screen, in BankServiceView. loadCategory starts a non-forced load, while the retry
 * action given to the error handler repeats the last category and service with force set. The
 * registration flag saved from the last successful load decides whether openService opens the
 * partner's links or the partner registration map, so until a load succeeds it takes the map
 * branch. Subscriptions go into the base presenter's container and end with it.
 */
package ru.obretec.mobile.ebs.presentation.bank_service

import androidx.core.os.bundleOf
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import ru.obretec.mobile.ebs.PartnersRegistrationMapScreen
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.bank.BankServices
import ru.obretec.mobile.ebs.app.model.services.BankService
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.error.ErrorScreenType
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import app.codec.TriggerFlag
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import app.ui.events.EventTracker
import app.registration.service.RegistrationRepository
import app.registration.model.RegistrationStatus

@InjectViewState
class BankServicePresenter(
  private val router: Router,
  private val bankServicesInteractor: BankServices,
  private val registrationInteractor: RegistrationRepository,
  private val errorHandler: ErrorHandler,
  private val analyticsManager: EventTracker,
) : BasePresenter<BankServiceView>() {
  /**
   * Consulted before each load, which stops early whenever tryRequest returns false; a successful
   * load calls enable and a failed one calls reset.
   */
  private val loadGate = TriggerFlag()

  /**
   * These -1 defaults stand until loadServices first runs, and a -1 service id selects no item
   * unless some service has id -1.
   */
  private var categoryId: Int = -1
  private var selectedServiceId: Int = -1
  private var isServiceMode = false

  private fun loadPartnerServiceList() {
    loadServices(categoryId, selectedServiceId, true)
  }

  private fun loadServices(
    categoryId: Int,
    serviceId: Int,
    force: Boolean,
  ) {
    if (!loadGate.tryRequest(force)) {
      return
    }

    // Stored before the request starts, so a retry through loadPartnerServiceList reuses these ids
    // even when this load fails.
    this.categoryId = categoryId
    selectedServiceId = serviceId

    // zip emits only when both sources succeed, and an error from either one goes to the error
    // callback instead.
    Single.zip(
      registrationInteractor.getRegistrationStatus(),
      bankServicesInteractor.loadServices(categoryId),
      BiFunction { registrationState: RegistrationStatus, services: List<BankService> ->
        registrationState to services
      }
    ).doOnSubscribe {
      viewState.hideErrorInfo()
      viewState.showProgress(true)
      viewState.clearServices()
    }.doFinally {
      // doFinally runs after success, error or disposal, so the loading indicator is cleared on
      // every outcome.
      viewState.hideLoading()
    }.subscribe({ (registrationState, services) ->
      isServiceMode = registrationState.ebs
      viewState.showProgress(false)

      if (services.isEmpty().not()) {
        // Gives -1 when no service has the requested id, for example with the default serviceId of
        // -1.
        val selectedItem = services.indexOfFirst { it.id == serviceId }
        viewState.showServices(registrationState, services, selectedItem)
      } else {
        errorHandler.showErrorInfo(
          viewState,
          ErrorInfo(
            titleResId = R.string.services_error_view_title,
            messageResId = R.string.services_error_view_message,
            showPrimaryButton = false,
            imageResId = R.drawable.v2_vd_error_biometric_image_not_registered,
            errorScreenType = ErrorScreenType.FRAGMENT,
          )
        )
      }

      loadGate.enable()
    }, {
      errorHandler.showErrorInfo(viewState, it, ::loadPartnerServiceList)
      loadGate.reset()
    }).let {
      it.addToContainer()
    }
  }

  fun loadCategory(
    categoryId: Int,
    serviceId: Int,
  ) {
    loadServices(categoryId, serviceId, false)
  }

  fun openService(bankService: BankService) {
    if (isServiceMode) {
      analyticsManager.click(
        "categoryServices",
        "getService",
        bundleOf(
          "service_id" to bankService.id,
          "organization" to bankService.organization,
        ),
      )

      // nullToEmpty replaces missing links, so the router is never given null.
      router.openPartnerService(bankService.primaryLink.nullToEmpty(), bankService.secondaryLink.nullToEmpty())
    } else {
      analyticsManager.click(
        "categoryServices",
        "servCategory",
        bundleOf("service_id" to bankService.id),
      )
      router.openScreen(PartnersRegistrationMapScreen(false))
    }
  }

  fun trackServiceOpen(bankService: BankService) {
    analyticsManager.event(
      "opnScr_servCategory_services",
      bundleOf("service_id" to bankService.id),
    )
  }
}

/*
 * Builds a BankServicePresenter by handing a router, bank services, registration repository, error
 * handler and event tracker straight to PresenterModule2, and refuses a null result. It keeps no
 * state, so callers must already hold every dependency.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import app.ui.events.EventTracker;
import app.registration.service.RegistrationRepository;
import ru.obretec.mobile.ebs.bank.BankServices;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.bank_service.BankServicePresenter;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;

public final class BankServicePresenterFactory {
  public static BankServicePresenter provideBankServicePresenter(
      PresenterModule2 module,
      Router router,
      BankServices bankServices,
      RegistrationRepository registrationRepository,
      ErrorHandler2 errorHandler,
      EventTracker eventTracker) {
    // checkNotNull throws a NullPointerException with this message if the module returns null, so
    // callers never get a null presenter.
    return Preconditions.checkNotNull(
        module.provideBankServicePresenter(
            router, bankServices, registrationRepository, errorHandler, eventTracker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

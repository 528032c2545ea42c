/*
 * Builds the all-bank-services presenter by handing a router, registration repository, bank
 * services, error handler and event tracker to PresenterModule2, then refusing a null result.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.ui.events.EventTracker;
import app.registration.service.RegistrationRepository;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.bank.BankServices;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.services.AllBankServicesPresenter;

public final class AllBankServicesPresenterFactory {
  
  /**
   * Arguments reach the module unchanged and in declared order; nothing is stored here, so each
   * call returns whatever the module produces.
   */
  public static AllBankServicesPresenter providePresenter(
      PresenterModule2 module,
      Router router,
      RegistrationRepository registrationRepository,
      BankServices bankServices,
      ErrorHandler2 errorHandler,
      EventTracker eventTracker) {
    
    AllBankServicesPresenter presenter = module
        .provideAllBankServicesPresenter(
            router,
            registrationRepository,
            bankServices,
            errorHandler,
            eventTracker
        );
    // A null from the module throws NullPointerException with this message instead of reaching
    // callers.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

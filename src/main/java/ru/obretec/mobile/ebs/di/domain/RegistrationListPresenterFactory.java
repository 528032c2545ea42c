/*
 * Creates the registration list presenter through PresenterModule2, supplying a router, partner
 * search interactor, ErrorHandler and event tracker, and rejects a null result.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.ui.events.EventTracker;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler;
import ru.obretec.mobile.ebs.presentation.partners.RegistrationListPresenter;

public final class RegistrationListPresenterFactory {
  
  /**
   * Takes ErrorHandler, not the ErrorHandler2 or BlockedUserErrorHandler used by other factories
   * here, so a value of that type must be supplied.
   */
  public static RegistrationListPresenter providePresenter(
      PresenterModule2 module,
      Router router,
      PartnersSearchInteractor partnersSearchInteractor,
      ErrorHandler errorHandler,
      EventTracker eventTracker) {
    
    RegistrationListPresenter presenter = module
        .provideRegistrationListPresenter(
            router,
            partnersSearchInteractor,
            errorHandler,
            eventTracker
        );
    // A null presenter stops here with NullPointerException.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

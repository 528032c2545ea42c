/*
 * Creates the registration map presenter via PresenterModule2 from a router, partner search
 * interactor, registration repository, ErrorHandler and event tracker, enforcing a non-null
 * result.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.ui.events.EventTracker;
import app.registration.service.RegistrationRepository;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler;
import ru.obretec.mobile.ebs.presentation.partners.RegistrationMapPresenter;

public final class RegistrationMapPresenterFactory {
  
  /**
   * Same inputs as the list presenter factory plus the registration repository, which sits third
   * in both this signature and the module call.
   */
  public static RegistrationMapPresenter providePresenter(
      PresenterModule2 module,
      Router router,
      PartnersSearchInteractor partnersSearchInteractor,
      RegistrationRepository registrationRepository,
      ErrorHandler errorHandler,
      EventTracker eventTracker) {
    
    RegistrationMapPresenter presenter = module
        .provideRegistrationMapPresenter(
            router,
            partnersSearchInteractor,
            registrationRepository,
            errorHandler,
            eventTracker
        );
    // Throws NullPointerException with this message if the module returned null.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

/*
 * Creates the EsiaAuthRegistrationPresenter via PresenterModule from a router, registration
 * repository and blocked-user error handler, failing on a null result.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.registration.service.RegistrationRepository;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler;
import ru.obretec.mobile.ebs.presentation.registration.EsiaAuthRegistrationPresenter;

public final class EsiaAuthRegistrationPresenterFactory {
  
  public static EsiaAuthRegistrationPresenter providePresenter(
      PresenterModule module,
      Router router,
      RegistrationRepository registrationRepository,
      BlockedUserErrorHandler errorHandler) {
    
    EsiaAuthRegistrationPresenter presenter = module
        .provideEsiaAuthRegistrationPresenter(
            router,
            registrationRepository,
            errorHandler
        );
    // A null from the module surfaces here as a NullPointerException with this message, at
    // creation time rather than later in the screen.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

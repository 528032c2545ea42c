/*
 * Supplies the error screen presenter by forwarding a router, key-value writer, event tracker,
 * registration repository and blocked-user error handler to PresenterModule, then checking the
 * result for null.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.auth.writer.KeyValueWriter;
import app.ui.events.EventTracker;
import app.registration.service.RegistrationRepository;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler;
import ru.obretec.mobile.ebs.presentation.error.ErrorPresenter;

public final class ErrorPresenterFactory {
  
  /**
   * Holds no state; the error handler is the last argument here, unlike in the certificate
   * factory, so follow this module method's order when editing.
   */
  public static ErrorPresenter providePresenter(
      PresenterModule module,
      Router router,
      KeyValueWriter keyValueWriter,
      EventTracker eventTracker,
      RegistrationRepository registrationRepository,
      BlockedUserErrorHandler errorHandler
  ) {
    
    ErrorPresenter presenter = module
        .provideErrorPresenter(
            router,
            keyValueWriter,
            eventTracker,
            registrationRepository,
            errorHandler
        );
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

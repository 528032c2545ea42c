/*
 * Builds the personal data presenter via PresenterModule from router, registration repository,
 * event tracker, blocked-user error handler and session state, then enforces a non-null result.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.auth.state.SessionState;
import app.ui.events.EventTracker;
import app.registration.service.RegistrationRepository;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler;
import ru.obretec.mobile.ebs.presentation.person.PersonalDataPresenter;

public final class PersonalDataPresenterFactory {
  
  /**
   * Static and stateless: each call asks the module afresh, and the arguments reach it in the
   * order declared here.
   */
  public static PersonalDataPresenter providePresenter(
      PresenterModule module,
      Router router,
      RegistrationRepository registrationRepository,
      EventTracker eventTracker,
      BlockedUserErrorHandler errorHandler,
      SessionState sessionState) {
    
    PersonalDataPresenter presenter = module
        .providePersonalDataPresenter(
            router,
            registrationRepository,
            eventTracker,
            errorHandler,
            sessionState
        );
    // A null result throws NullPointerException with the message shown.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

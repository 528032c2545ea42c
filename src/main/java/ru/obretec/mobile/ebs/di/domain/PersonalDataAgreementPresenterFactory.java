/*
 * Builds the personal data agreement presenter through PresenterModule, passing router,
 * registration repository, event tracker, blocked-user error handler and session state, and
 * rejects null.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.auth.state.SessionState;
import app.ui.events.EventTracker;
import app.registration.service.RegistrationRepository;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler;
import ru.obretec.mobile.ebs.presentation.person.PersonalDataAgreementPresenter;

public final class PersonalDataAgreementPresenterFactory {
  
  /**
   * Takes the same five dependencies, in the same order, as the personal data presenter factory;
   * only the module method called differs.
   */
  public static PersonalDataAgreementPresenter providePresenter(
      PresenterModule module,
      Router router,
      RegistrationRepository registrationRepository,
      EventTracker eventTracker,
      BlockedUserErrorHandler errorHandler,
      SessionState sessionState) {
    
    PersonalDataAgreementPresenter presenter = module
        .providePersonalDataAgreementPresenter(
            router,
            registrationRepository,
            eventTracker,
            errorHandler,
            sessionState
        );
    // Stops a null presenter at injection time with a NullPointerException.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

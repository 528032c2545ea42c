/*
 * Creates a StartRngBioRegistrationPresenter through PresenterModule, not PresenterModule2. It
 * uses a router, registration repository, index operations, blocked-user error handler, schedulers
 * and event tracker.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import app.rx.Schedulers;
import app.ui.events.EventTracker;
import app.registration.service.RegistrationRepository;
import ru.obretec.ebs.security.skzi.api.IndexOperations;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler;
import ru.obretec.mobile.ebs.presentation.registration.StartRngBioRegistrationPresenter;

public final class StartRngBioRegistrationPresenterFactory {
  public static StartRngBioRegistrationPresenter provideStartRngBioRegistrationPresenter(
      PresenterModule module,
      Router router,
      RegistrationRepository registrationRepository,
      IndexOperations indexOperations,
      BlockedUserErrorHandler blockedUserErrorHandler,
      Schedulers schedulers,
      EventTracker eventTracker) {
    // All six values are passed on in the order received, with no changes. If the module returns
    // null, checkNotNull throws a NullPointerException with this message, so callers can count on
    // a presenter that is not null.
    return Preconditions.checkNotNull(
        module.provideStartRngBioRegistrationPresenter(
            router,
            registrationRepository,
            indexOperations,
            blockedUserErrorHandler,
            schedulers,
            eventTracker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Produces the certificate presenter through PresenterModule from a router, registration
 * repository, key-value writer, blocked-user error handler and event tracker, and guarantees the
 * returned value is non-null.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.auth.writer.KeyValueWriter;
import app.ui.events.EventTracker;
import app.registration.service.RegistrationRepository;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.certificate.CertificatePresenter;
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler;

public final class CertificatePresenterFactory {
  
  /**
   * The parameter order here is the order the module call below receives them; keep both in step
   * when adding or removing a dependency.
   */
  public static CertificatePresenter providePresenter(
      PresenterModule module,
      Router router,
      RegistrationRepository registrationRepository,
      KeyValueWriter keyValueWriter,
      BlockedUserErrorHandler errorHandler,
      EventTracker eventTracker
  ) {
    
    CertificatePresenter presenter = module
        .provideCertificatePresenter(
            router,
            registrationRepository,
            keyValueWriter,
            errorHandler,
            eventTracker
        );
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

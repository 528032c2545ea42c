/*
 * Builds a MainActivityPresenter through PresenterModule2 from session state, a registration
 * repository, a partners search interactor, a router, a push filter and a session manager, and
 * does not allow a null result.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import app.registration.service.RegistrationRepository;
import app.auth.state.SessionState;
import app.push.presenter.PushFilter;
import ru.obretec.mobile.ebs.session.SessionManager;
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.main.MainActivityPresenter;

public final class MainActivityPresenterFactory {
  public static MainActivityPresenter provideMainActivityPresenter(
      PresenterModule2 module,
      SessionState sessionState,
      RegistrationRepository registrationRepository,
      PartnersSearchInteractor interactor,
      Router router,
      PushFilter filter,
      SessionManager sessionManager) {
    // The parameters go to the module in the order they are received. Here the router comes
    // fourth, not first as in the other presenter helpers. A null presenter becomes a
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideMainActivityPresenter(
            sessionState, registrationRepository, interactor, router, filter, sessionManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

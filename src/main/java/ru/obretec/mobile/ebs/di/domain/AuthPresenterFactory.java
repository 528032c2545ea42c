/*
 * Asks PresenterModule for an auth presenter built from session state, event tracker and router,
 * and rejects a null result.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.auth.state.SessionState;
import app.ui.events.EventTracker;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.auth.AuthPresenter;

public final class AuthPresenterFactory {
  
  public static AuthPresenter providePresenter(
      PresenterModule module,
      SessionState sessionState,
      EventTracker eventTracker,
      Router router
  ) {
    
    AuthPresenter presenter = module
        .provideAuthPresenter(
            sessionState,
            eventTracker,
            router
        );
    // Throws NullPointerException carrying this message if the module returned null, so callers
    // never see a null presenter.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

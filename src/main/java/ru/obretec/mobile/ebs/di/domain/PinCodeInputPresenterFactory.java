/*
 * Assembles the PIN code input presenter through PresenterModule from seven dependencies: router,
 * PioInteractor, blocked-user error handler, push filter, biometric auth, session state and event
 * tracker. The module's result is checked so a null cannot reach the caller.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.auth.state.SessionState;
import app.ui.events.EventTracker;
import app.push.presenter.PushFilter;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.auth.pin.PioInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth;
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler;
import ru.obretec.mobile.ebs.presentation.pin.PinCodeInputPresenter;

public final class PinCodeInputPresenterFactory {
  
  /**
   * Arguments are forwarded unchanged and in declared order; nothing is cached between calls.
   */
  public static PinCodeInputPresenter providePresenter(
      PresenterModule module,
      Router router,
      PioInteractor pioInteractor,
      BlockedUserErrorHandler errorHandler,
      PushFilter pushFilter,
      BiometricAuth biometricAuth,
      SessionState sessionState,
      EventTracker eventTracker
  ) {
    
    PinCodeInputPresenter presenter = module
        .providePinCodeInputPresenter(
            router,
            pioInteractor,
            errorHandler,
            pushFilter,
            biometricAuth,
            sessionState,
            eventTracker
        );
    // Fails with NullPointerException here if the module returned null.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

/*
 * Obtains the app settings presenter from PresenterModule2, given a router, biometric auth and
 * event tracker, and fails fast if the module returns null.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.ui.events.EventTracker;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth;
import ru.obretec.mobile.ebs.presentation.app_settings.AppSettingsPresenter;

public final class AppSettingsPresenterFactory {
  
  /**
   * Holds no state; the three dependencies are forwarded unchanged, so the caller must already
   * hold built instances of each.
   */
  public static AppSettingsPresenter providePresenter(PresenterModule2 module,
                                                      Router router,
                                                      BiometricAuth biometricAuth,
                                                      EventTracker eventTracker) {
    
    AppSettingsPresenter presenter = module
        .provideAppSettingsPresenter(
            router,
            biometricAuth,
            eventTracker
        );
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

/*
 * Builds ProfilePresenter by calling PresenterModule2.profilePresenter with values from five
 * providers. Each get() resolves the providers in field order and passes the values, with the
 * stored module, to the static provideProfilePresenter. That method performs the module call and
 * the null check, and can also be used directly with ready values. No presenter is held between
 * calls.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.ui.events.EventTracker;
import app.registration.service.RegistrationRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.profile.ProfilePresenter;
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth;

/**
 * Supplies ProfilePresenter from PresenterModule2 with five dependencies: router, registration
 * repository, error handler, biometric auth and event tracker.
 */
public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final PresenterModule2 module;

  private final Provider<Router> routerProvider;

  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private final Provider<ErrorHandler2> errorHandlerProvider;

  private final Provider<BiometricAuth> biometricAuthProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public ProfilePresenterFactory(PresenterModule2 module, Provider<Router> routerProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<ErrorHandler2> errorHandlerProvider,
      Provider<BiometricAuth> biometricAuthProvider, Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.registrationRepositoryProvider = registrationRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.biometricAuthProvider = biometricAuthProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public ProfilePresenter get() {
    // The argument order here matches the profilePresenter parameter order. All five providers are
    // resolved before the module runs, so an exception from any of them leaves the module
    // uncalled.
    return provideProfilePresenter(module, this.routerProvider.get(), this.registrationRepositoryProvider.get(), this.errorHandlerProvider.get(), this.biometricAuthProvider.get(), this.eventTrackerProvider.get());
  }

  public static ProfilePresenter provideProfilePresenter(PresenterModule2 instance, Router router,
      RegistrationRepository registrationRepository, ErrorHandler2 errorHandler,
      BiometricAuth biometricAuth, EventTracker eventTracker) {
    ProfilePresenter profilePresenter = instance.profilePresenter(router, registrationRepository, errorHandler, biometricAuth, eventTracker);
    // If the module returns null, this throws a NullPointerException with the message, so callers
    // need no null handling.
    Preconditions.checkNotNull(profilePresenter, "Cannot return null from a non-@Nullable @Provides method");
    return profilePresenter;
  }
}

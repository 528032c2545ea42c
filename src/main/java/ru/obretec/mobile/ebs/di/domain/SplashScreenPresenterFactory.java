/*
 * Gets the splash screen presenter from PresenterModule2, passing an ExpanseInteractor, router and
 * ErrorHandler2, and throws if the module returns null.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.interactor.expanse.ExpanseInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.splash.SplashScreenPresenter;

public final class SplashScreenPresenterFactory {
  
  /**
   * Here the interactor precedes the router, and the module call keeps that same order.
   */
  public static SplashScreenPresenter providePresenter(
      PresenterModule2 module,
      ExpanseInteractor expanseInteractor,
      Router router,
      ErrorHandler2 errorHandler
  ) {
    
    SplashScreenPresenter presenter = module
        .provideSplashScreenPresenter(
            expanseInteractor,
            router,
            errorHandler
        );
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

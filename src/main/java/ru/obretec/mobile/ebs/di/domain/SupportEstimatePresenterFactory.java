/*
 * Obtains the support estimate presenter from PresenterModule2 using a router, SupportFacade and
 * ErrorHandler2, and does not let a null result through.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.support.SupportFacade;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.support.SupportEstimatePresenter;

public final class SupportEstimatePresenterFactory {
  
  /**
   * Static and stateless; each call delegates once to the module with arguments in declared order.
   */
  public static SupportEstimatePresenter providePresenter(
      PresenterModule2 module,
      Router router,
      SupportFacade supportFacade,
      ErrorHandler2 errorHandler) {
    
    SupportEstimatePresenter presenter = module
        .provideSupportEstimatePresenter(
            router,
            supportFacade,
            errorHandler
        );
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

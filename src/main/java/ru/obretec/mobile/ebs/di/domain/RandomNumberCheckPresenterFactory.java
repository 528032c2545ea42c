/*
 * Builds the random number check presenter via PresenterModule2 from a router, a MessageInteractor
 * and an ErrorHandler2, with a null check on the result.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.interactor.message.MessageInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.random_number_check.RandomNumberCheckPresenter;

public final class RandomNumberCheckPresenterFactory {
  
  /**
   * The MessageInteractor arrives as storiesInteractor and is forwarded unchanged as the second
   * module argument.
   */
  public static RandomNumberCheckPresenter providePresenter(
      PresenterModule2 module,
      Router router,
      MessageInteractor storiesInteractor,
      ErrorHandler2 errorHandler) {
    
    RandomNumberCheckPresenter presenter = module
        .provideRandomNumberCheckPresenter(
            router,
            storiesInteractor,
            errorHandler
        );
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

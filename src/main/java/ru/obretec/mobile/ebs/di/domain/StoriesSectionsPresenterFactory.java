/*
 * Supplies the stories sections presenter by forwarding a router, StoriesInteractor and
 * ErrorHandler2 to PresenterModule2, then rejecting a null result with NullPointerException.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.stories.StoriesSectionsPresenter;

public final class StoriesSectionsPresenterFactory {
  
  /**
   * No event tracker is passed here, unlike the stories presenter factory; all three arguments go
   * straight through in declared order.
   */
  public static StoriesSectionsPresenter providePresenter(PresenterModule2 module,
                                                          Router router,
                                                          StoriesInteractor storiesInteractor,
                                                          ErrorHandler2 errorHandler) {
    
    StoriesSectionsPresenter presenter = module
        .provideStoriesSectionsPresenter(
            router,
            storiesInteractor,
            errorHandler
        );
    // Fails at creation time, so a missing presenter is reported with this message.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

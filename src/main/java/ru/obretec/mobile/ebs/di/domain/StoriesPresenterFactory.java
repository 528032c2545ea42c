/*
 * Builds the stories presenter via PresenterModule2 from a router, StoriesInteractor,
 * ErrorHandler2 and event tracker, and guarantees a non-null return.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.ui.events.EventTracker;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.stories.StoriesPresenter;

public final class StoriesPresenterFactory {
  
  /**
   * Compared with the sections presenter factory, this one also takes an event tracker; both
   * consume a StoriesInteractor.
   */
  public static StoriesPresenter providePresenter(
      PresenterModule2 module,
      Router router,
      StoriesInteractor storiesInteractor,
      ErrorHandler2 errorHandler,
      EventTracker eventTracker) {
    
    StoriesPresenter presenter = module
        .provideStoriesPresenter(
            router,
            storiesInteractor,
            errorHandler,
            eventTracker
        );
    // A null from the module becomes a NullPointerException here.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

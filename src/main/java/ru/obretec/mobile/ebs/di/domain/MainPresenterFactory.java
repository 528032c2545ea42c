/*
 * Asks PresenterModule2 for a MainPresenter wired to a router, main interactor, event tracker and
 * error handler.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import app.ui.events.EventTracker;
import ru.obretec.mobile.ebs.feature.interactor.main.MainInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.main.MainPresenter;

public final class MainPresenterFactory {
  public static MainPresenter provideMainPresenter(
      PresenterModule2 module,
      Router router,
      MainInteractor mainInteractor,
      EventTracker eventTracker,
      ErrorHandler2 errorHandler) {
    // Here the event tracker comes before the error handler. The result is null-checked and then
    // returned as it is.
    return Preconditions.checkNotNull(
        module.provideMainPresenter(router, mainInteractor, eventTracker, errorHandler),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

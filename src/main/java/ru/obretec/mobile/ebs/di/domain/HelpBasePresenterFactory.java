/*
 * Delegates the building of a HelpBasePresenter to PresenterModule2, passing a router, help items,
 * error handler and event tracker, and never returns null.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import app.ui.events.EventTracker;
import ru.obretec.mobile.ebs.feature.interactor.help.HelpItems;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.help.HelpBasePresenter;

public final class HelpBasePresenterFactory {
  public static HelpBasePresenter provideHelpBasePresenter(
      PresenterModule2 module,
      Router router,
      HelpItems helpItems,
      ErrorHandler2 errorHandler,
      EventTracker eventTracker) {
    // A null from the module surfaces as a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideHelpBasePresenter(router, helpItems, errorHandler, eventTracker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

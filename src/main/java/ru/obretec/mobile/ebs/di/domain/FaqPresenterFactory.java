/*
 * Produces a FaqPresenter from a router, support facade, chat repository, error handler and event
 * tracker by delegating to PresenterModule2.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import app.ui.events.EventTracker;
import ru.obretec.mobile.ebs.support.SupportFacade;
import ru.obretec.mobile.ebs.chat2.ChatRepository;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.about.faq.FaqPresenter;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;

public final class FaqPresenterFactory {
  public static FaqPresenter provideFaqPresenter(
      PresenterModule2 module,
      Router router,
      SupportFacade supportFacade,
      ChatRepository chatRepository,
      ErrorHandler2 errorHandler,
      EventTracker eventTracker) {
    // The arguments pass through unchanged and in their declared order. If the module hands back
    // null, checkNotNull throws instead of returning it.
    return Preconditions.checkNotNull(
        module.provideFaqPresenter(
            router, supportFacade, chatRepository, errorHandler, eventTracker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

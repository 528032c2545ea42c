/*
 * Creates a ContactSupportPresenter by passing a router, support facade, ask-question validator,
 * error handler and event tracker to PresenterModule2 in that order.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import app.ui.events.EventTracker;
import ru.obretec.mobile.ebs.support.SupportFacade;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.validation.askquestion.AskQuestionValidator;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.support.ContactSupportPresenter;

public final class ContactSupportPresenterFactory {
  public static ContactSupportPresenter provideContactSupportPresenter(
      PresenterModule2 module,
      Router router,
      SupportFacade supportFacade,
      AskQuestionValidator askQuestionValidator,
      ErrorHandler2 errorHandler,
      EventTracker eventTracker) {
    // The arguments must stay in the order of the module method's parameter list. A null return is
    // turned into a NullPointerException with this message rather than passed on.
    return Preconditions.checkNotNull(
        module.provideContactSupportPresenter(
            router, supportFacade, askQuestionValidator, errorHandler, eventTracker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

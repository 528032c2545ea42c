/*
 * Builds the user-not-registered presenter through PresenterModule2 from a router, ErrorHandler2,
 * UserRegistrationValidator, registration repository and QuestionSender, and rejects a null
 * result.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.registration.service.RegistrationRepository;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.u0.ask.QuestionSender;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.validation.userregistration.UserRegistrationValidator;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.partners.UserNotRegisteredPresenter;

public final class UserNotRegisteredPresenterFactory {
  
  /**
   * The validator and QuestionSender types are those produced by
   * ProvideUserRegistrationValidatorFactory and ProvideInteractorFactory in this package; the
   * caller passes in built instances.
   */
  public static UserNotRegisteredPresenter providePresenter(
      PresenterModule2 module,
      Router router,
      ErrorHandler2 errorHandler,
      UserRegistrationValidator userRegistrationValidator,
      RegistrationRepository registrationRepository,
      QuestionSender questionSender) {
    
    UserNotRegisteredPresenter presenter = module
        .provideUserNotRegisteredPresenter(
            router,
            errorHandler,
            userRegistrationValidator,
            registrationRepository,
            questionSender
        );
    // A null result throws NullPointerException before it can reach the caller.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
  
}

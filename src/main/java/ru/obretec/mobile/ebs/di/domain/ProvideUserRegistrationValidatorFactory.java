/*
 * Gets a UserRegistrationValidator from PresenterModule2 using a ResourceManager and throws
 * NullPointerException if the module hands back null.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.cache.ResourceManager;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.validation.userregistration.UserRegistrationValidator;

public final class ProvideUserRegistrationValidatorFactory {
  
  /**
   * Stateless; UserNotRegisteredPresenterFactory takes a validator of this type.
   */
  public static UserRegistrationValidator provideUserRegistrationValidator(
      PresenterModule2 module,
      ResourceManager resourceManager
  ) {
    
    UserRegistrationValidator validator = module.provideUserRegistrationValidator(resourceManager);
    Preconditions.checkNotNull(validator, "Cannot return null from a non-@Nullable @Provides method");
    return validator;
  }
  
}

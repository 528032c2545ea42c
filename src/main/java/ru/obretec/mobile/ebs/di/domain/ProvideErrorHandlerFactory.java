/*
 * Obtains a BlockedUserErrorHandler from PresenterModule using a ResourceManager, throwing
 * NullPointerException if the module returns null.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.cache.ResourceManager;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler;

public final class ProvideErrorHandlerFactory {
  
  /**
   * Each call delegates afresh; no instance is kept here, so sharing one handler is up to the
   * caller.
   */
  public static BlockedUserErrorHandler provideErrorHandler(
      PresenterModule module,
      ResourceManager resourceManager
  ) {
    
    BlockedUserErrorHandler errorHandler = module
        .provideErrorHandler(resourceManager);
    Preconditions.checkNotNull(errorHandler, "Cannot return null from a non-@Nullable @Provides method");
    return errorHandler;
  }
  
}

/*
 * Adapts PresenterModule2.errorHandler to Dagger's Factory interface. get() reads one
 * ResourceManager from its provider and passes it, with the stored module, to the static
 * provideErrorHandler, which rejects a null result.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.cache.ResourceManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler;

/**
 * Supplies ErrorHandler from PresenterModule2.errorHandler. It depends only on ResourceManager.
 */
public final class ErrorHandlerFactory2 implements Factory<ErrorHandler> {
  private final PresenterModule2 module;

  private final Provider<ResourceManager> resourceManagerProvider;

  public ErrorHandlerFactory2(PresenterModule2 module, Provider<ResourceManager> resourceManagerProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public ErrorHandler get() {
    return provideErrorHandler(module, this.resourceManagerProvider.get());
  }

  public static ErrorHandler provideErrorHandler(PresenterModule2 instance, ResourceManager resourceManager) {
    ErrorHandler errorHandler = instance.errorHandler(resourceManager);
    // Throws NullPointerException with this message if the module returns null, so get() either
    // yields a non-null ErrorHandler or fails.
    Preconditions.checkNotNull(errorHandler, "Cannot return null from a non-@Nullable @Provides method");
    return errorHandler;
  }
}

/*
 * Gets an ErrorHandler2 from PresenterModule2 for a given ResourceManager and rejects a null
 * result with a NullPointerException.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Preconditions;
import app.cache.ResourceManager;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;

public final class ErrorHandlerFactory {
  public static ErrorHandler2 provideErrorHandler(PresenterModule2 module, ResourceManager resMan) {
    // No state is kept, so each call asks the module afresh.
    return Preconditions.checkNotNull(
        module.provideErrorHandler(resMan),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

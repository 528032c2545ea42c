/*
 * Obtains IndexOperations directly from SecurityModule.createSkziFactory through one static
 * method, with a null check.
 */
package ru.obretec.mobile.ebs.di.module.app;

import dagger.internal.Preconditions;
import ru.obretec.ebs.security.skzi.api.IndexOperations;
import ru.obretec.mobile.ebs.di2.SecurityModule;

/** Dagger-style provision of {@link SecurityModule#createSkziFactory}, unscoped. */
public final class SecurityModule_ProvideIndexOperationsFactory {
  /**
   * Private and empty, so the class cannot be instantiated.
   */
  private SecurityModule_ProvideIndexOperationsFactory() {
  }

  /**
   * Calls createSkziFactory once per invocation and throws NullPointerException if it returns
   * null.
   */
  public static IndexOperations provideIndexOperations(final SecurityModule instance) {
    return Preconditions.checkNotNull(instance.createSkziFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

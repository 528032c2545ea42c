/*
 * Produces the PermissionHandler returned by ServiceModule.provideLocalStorage for a Context taken
 * from the injected Provider. Each get() resolves the Context first and then calls the module,
 * with no instance kept between calls, and a null result throws NullPointerException.
 */
package ru.obretec.mobile.ebs.di.app2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import permission.manager.PermissionHandler;

/** Dagger-style factory for {@link ServiceModule#provideLocalStorage}. */
public final class PermissionHandlerFactory implements Factory<PermissionHandler> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public PermissionHandlerFactory(final ServiceModule module, final Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionHandler get() {
    return provideLocalStorage(module, contextProvider.get());
  }

  public static PermissionHandlerFactory create(final ServiceModule module, final Provider<Context> contextProvider) {
    return new PermissionHandlerFactory(module, contextProvider);
  }

  /**
   * Usable directly with a ready Context. checkNotNull passes a non-null handler through
   * unchanged.
   */
  public static PermissionHandler provideLocalStorage(final ServiceModule instance, final Context context) {
    return Preconditions.checkNotNull(instance.provideLocalStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Produces a ResourceManager from ServiceModule.provideResourceManager, drawing the Context from
 * the injected Provider on every get(). ResourceManager is the type PresenterModule2 takes to
 * build its error handlers and validators. Nothing is cached, and a null result throws
 * NullPointerException.
 */
package ru.obretec.mobile.ebs.di.app2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.cache.ResourceManager;

/** Dagger-style factory for {@link ServiceModule#provideResourceManager}. */
public final class ResourceManagerFactory implements Factory<ResourceManager> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public ResourceManagerFactory(final ServiceModule module, final Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceManager get() {
    // The Context is resolved per call, so a Provider that returns different Contexts yields
    // managers built over each.
    return provideResourceManager(module, contextProvider.get());
  }

  public static ResourceManagerFactory create(final ServiceModule module, final Provider<Context> contextProvider) {
    return new ResourceManagerFactory(module, contextProvider);
  }

  public static ResourceManager provideResourceManager(final ServiceModule instance, final Context context) {
    return Preconditions.checkNotNull(instance.provideResourceManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Hands out the Context held by a ContextModule through the Provider interface. Each get() calls
 * the module afresh, and a null Context fails at once with NullPointerException, so callers of
 * this Provider<Context> never receive null from it.
 */
package ru.obretec.mobile.ebs.di.app2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Dagger-style factory for {@link ContextModule#provideContext}. */
public final class ContextFactory implements Factory<Context> {
  private final ContextModule module;

  public ContextFactory(final ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(final ContextModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(final ContextModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

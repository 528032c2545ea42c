/*
 * Supplies Schedulers from ServiceModule.provideSchedulers, which needs no Context. Unlike the
 * other ServiceModule factories here, it therefore holds only the module. Each get() calls the
 * module again, and a null result throws NullPointerException.
 */
package ru.obretec.mobile.ebs.di.app2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.rx.Schedulers;

/** Dagger-style factory for {@link ServiceModule#provideSchedulers}. */
public final class SchedulersFactory implements Factory<Schedulers> {
  private final ServiceModule module;

  public SchedulersFactory(final ServiceModule module) {
    this.module = module;
  }

  @Override
  public Schedulers get() {
    return provideSchedulers(module);
  }

  public static SchedulersFactory create(final ServiceModule module) {
    return new SchedulersFactory(module);
  }

  public static Schedulers provideSchedulers(final ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideSchedulers(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

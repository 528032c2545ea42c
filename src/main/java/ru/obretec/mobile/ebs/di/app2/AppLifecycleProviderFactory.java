/*
 * Supplies the AppLifecycleProvider from an AppLifecycleModule. get() delegates to the static
 * provider method, which calls the module and throws NullPointerException with the fixed message
 * if the module returns null. No instance is kept, so every get() asks the module again, and
 * create() is equivalent to the constructor.
 */
package ru.obretec.mobile.ebs.di.app2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider;

/** Dagger-style factory for {@link AppLifecycleModule#provideAppLifecycleObserver}. */
public final class AppLifecycleProviderFactory implements Factory<AppLifecycleProvider> {
  private final AppLifecycleModule module;

  public AppLifecycleProviderFactory(final AppLifecycleModule module) {
    this.module = module;
  }

  @Override
  public AppLifecycleProvider get() {
    return provideAppLifecycleObserver(module);
  }

  public static AppLifecycleProviderFactory create(final AppLifecycleModule module) {
    return new AppLifecycleProviderFactory(module);
  }

  public static AppLifecycleProvider provideAppLifecycleObserver(final AppLifecycleModule instance) {
    return Preconditions.checkNotNull(instance.provideAppLifecycleObserver(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

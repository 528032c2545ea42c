/*
 * Produces a FileManager from ServiceModule.provideStorage, taking the Context from an injected
 * Provider rather than holding it. Nothing is cached here: each get() resolves a Context, calls
 * the module again, and throws NullPointerException on a null result.
 */
package ru.obretec.mobile.ebs.di.app2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.cache.FileManager;

/** Dagger-style factory for {@link ServiceModule#provideStorage}. */
public final class FileManagerFactory implements Factory<FileManager> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public FileManagerFactory(final ServiceModule module, final Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileManager get() {
    // The Context is fetched on every call before the module runs, so an exception from the
    // Context provider propagates and the module is not called.
    return provideStorage(module, contextProvider.get());
  }

  public static FileManagerFactory create(final ServiceModule module, final Provider<Context> contextProvider) {
    return new FileManagerFactory(module, contextProvider);
  }

  public static FileManager provideStorage(final ServiceModule instance, final Context context) {
    return Preconditions.checkNotNull(instance.provideStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

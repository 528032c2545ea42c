/*
 * Produces a BlockedUserErrorHandler by calling DomainModule.errorMessageProvider with a
 * ResourceManager taken from the provider on each get(). The static provideErrorMessageProvider
 * holds that call and its null check, so it can be used without a factory instance. create is
 * equivalent to the constructor.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.cache.ResourceManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler;

public final class ErrorMessageProviderFactory implements Factory<BlockedUserErrorHandler> {
  private final DomainModule module;

  private final Provider<ResourceManager> mapperProvider;

  public ErrorMessageProviderFactory(DomainModule module,
      Provider<ResourceManager> mapperProvider) {
    this.module = module;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public BlockedUserErrorHandler get() {
    return provideErrorMessageProvider(module, this.mapperProvider.get());
  }

  public static ErrorMessageProviderFactory create(DomainModule module,
      Provider<ResourceManager> mapperProvider) {
    return new ErrorMessageProviderFactory(module, mapperProvider);
  }

  public static BlockedUserErrorHandler provideErrorMessageProvider(DomainModule instance,
      ResourceManager mapper) {
    BlockedUserErrorHandler errorMessageProvider = instance.errorMessageProvider(mapper);
    // A null module result ends in a NullPointerException with this message instead of being
    // returned.
    Preconditions.checkNotNull(errorMessageProvider, "Cannot return null from a non-@Nullable @Provides method");
    return errorMessageProvider;
  }
}

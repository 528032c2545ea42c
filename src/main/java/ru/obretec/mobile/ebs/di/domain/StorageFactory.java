/*
 * Supplies a SupportRepository that DomainModule.provideAboutRepository builds from a
 * BankServicesApi and a Cache. The two inputs are held as providers and resolved only when get()
 * runs. get() then calls the static proxy, which calls the module and rejects null.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.cache.Cache;
import ru.obretec.mobile.ebs.network.api.BankServicesApi;
import ru.obretec.mobile.ebs.u0.support.SupportRepository;

public final class StorageFactory implements Factory<SupportRepository> {
  private final DomainModule module;

  private final Provider<BankServicesApi> sourceProvider;

  private final Provider<Cache> configProvider;

  public StorageFactory(
      DomainModule module,
      Provider<BankServicesApi> sourceProvider,
      Provider<Cache> configProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.configProvider = configProvider;
  }

  public static StorageFactory create(
      DomainModule module,
      Provider<BankServicesApi> sourceProvider,
      Provider<Cache> configProvider) {
    return new StorageFactory(module, sourceProvider, configProvider);
  }

  public static SupportRepository proxyProvideStorage(
      DomainModule instance, BankServicesApi source, Cache config) {
    return Preconditions.checkNotNull(
        instance.provideAboutRepository(source, config),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SupportRepository get() {
    // The API is resolved before the cache because Java evaluates arguments left to right. Both
    // lookups and the module call happen again on each get().
    return proxyProvideStorage(module, sourceProvider.get(), configProvider.get());
  }
}

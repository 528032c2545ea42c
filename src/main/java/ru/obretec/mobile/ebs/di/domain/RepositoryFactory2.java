/*
 * Adapts DomainModule.repository to Dagger's Factory so an OfficeRepository can be injected. get()
 * pulls one value from each of the four providers per call and hands them, with the module, to the
 * static provideRepository, which performs the call and rejects a null result. create wraps the
 * constructor with the same arguments. An instance of this factory fits the Provider of
 * OfficeRepository that HistoryInteractorFactory takes.
 */
package ru.obretec.mobile.ebs.di.domain;

import com.google.gson.Gson;
import app.cache.Cache;
import sdk.core.base.data.storage.api.KeyStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.network.api.BankServicesApi;
import ru.obretec.mobile.ebs.partner.repository.OfficeRepository;

/**
 * Supplies OfficeRepository from DomainModule.repository, using BankServicesApi, Cache, KeyStorage
 * and a Gson instance.
 */
public final class RepositoryFactory2 implements Factory<OfficeRepository> {
  private final DomainModule module;

  private final Provider<BankServicesApi> localSourceProvider;

  private final Provider<Cache> networkProvider;

  private final Provider<KeyStorage> dbProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Provider order is api, cache, key storage, Gson. The module call receives them in this same
   * order.
   */
  public RepositoryFactory2(DomainModule module,
      Provider<BankServicesApi> localSourceProvider, Provider<Cache> networkProvider,
      Provider<KeyStorage> dbProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.localSourceProvider = localSourceProvider;
    this.networkProvider = networkProvider;
    this.dbProvider = dbProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public OfficeRepository get() {
    // Nothing is memoised, so each call can produce another repository unless the module or a
    // wrapping provider reuses one.
    return provideRepository(module, this.localSourceProvider.get(), this.networkProvider.get(), this.dbProvider.get(), this.gsonProvider.get());
  }

  public static RepositoryFactory2 create(DomainModule module,
      Provider<BankServicesApi> localSourceProvider, Provider<Cache> networkProvider,
      Provider<KeyStorage> dbProvider, Provider<Gson> gsonProvider) {
    return new RepositoryFactory2(module, localSourceProvider, networkProvider, dbProvider, gsonProvider);
  }

  public static OfficeRepository provideRepository(DomainModule instance,
      BankServicesApi localSource, Cache network, KeyStorage db, Gson gson) {
    OfficeRepository repository = instance.repository(localSource, network, db, gson);
    // A null repository from the module becomes a NullPointerException with this message.
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}

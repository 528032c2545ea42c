/*
 * Supplies an OffersSource from DomainModule.provideMainRepository, which takes a BankServicesApi.
 * The provider is held until get(), which resolves it and delegates to the static proxy. The proxy
 * can also be called directly with an API already in hand.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.network.api.BankServicesApi;
import ru.obretec.mobile.ebs.offers.OffersSource;

public final class MapperFactory implements Factory<OffersSource> {
  private final DomainModule module;

  private final Provider<BankServicesApi> sourceProvider;

  public MapperFactory(DomainModule module, Provider<BankServicesApi> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static MapperFactory create(DomainModule module, Provider<BankServicesApi> sourceProvider) {
    return new MapperFactory(module, sourceProvider);
  }

  public static OffersSource proxyProvideMapper(DomainModule instance, BankServicesApi source) {
    return Preconditions.checkNotNull(
        instance.provideMainRepository(source),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OffersSource get() {
    // Each call resolves the API again and calls the module again. A null repository is rejected
    // with a NullPointerException.
    return proxyProvideMapper(module, sourceProvider.get());
  }
}

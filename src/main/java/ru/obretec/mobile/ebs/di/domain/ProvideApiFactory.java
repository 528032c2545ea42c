/*
 * Supplies BankServicesApi from a Retrofit instance via ApiModule.provideUserApi. The static
 * provideApi does the work; an instance made by create wraps a Retrofit provider so get resolves
 * Retrofit on each call.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;
import ru.obretec.mobile.ebs.network.api.BankServicesApi;

public final class ProvideApiFactory
  implements Factory<BankServicesApi> {
  
  private final ApiModule module;
  /**
   * Retrofit is fetched from this provider only when get runs, not at construction.
   */
  private final Provider<Retrofit> retrofitProvider;
  
  public ProvideApiFactory(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  public static ProvideApiFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ProvideApiFactory(module, retrofitProvider);
  }
  
  /**
   * Usable without a factory instance when Retrofit is already at hand; throws
   * NullPointerException if the module returns null.
   */
  public static BankServicesApi provideApi(ApiModule module, Retrofit retrofit) {
    BankServicesApi api = module.provideUserApi(retrofit);
    Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
    return api;
  }
  
  @Override
  public BankServicesApi get() {
    return provideApi(module, retrofitProvider.get());
  }
  
}

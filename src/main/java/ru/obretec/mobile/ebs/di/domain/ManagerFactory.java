/*
 * Supplies a UserRepository by passing a BankServicesApi to
 * DomainModule.provideBankServicesRepository. get() takes the API from its provider and goes
 * through the static proxy, which callers that already have the API can also use.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.network.api.BankServicesApi;
import ru.obretec.mobile.ebs.u0.user.UserRepository;

public final class ManagerFactory implements Factory<UserRepository> {
  private final DomainModule module;

  private final Provider<BankServicesApi> sourceProvider;

  public ManagerFactory(DomainModule module, Provider<BankServicesApi> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static ManagerFactory create(DomainModule module, Provider<BankServicesApi> sourceProvider) {
    return new ManagerFactory(module, sourceProvider);
  }

  public static UserRepository proxyProvideManager(DomainModule instance, BankServicesApi source) {
    return Preconditions.checkNotNull(
        instance.provideBankServicesRepository(source),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UserRepository get() {
    // The API is fetched from the provider on every call, and the module method runs each time. A
    // null result throws a NullPointerException.
    return proxyProvideManager(module, sourceProvider.get());
  }
}

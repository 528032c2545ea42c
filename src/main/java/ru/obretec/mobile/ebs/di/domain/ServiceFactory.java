/*
 * Supplies BankServices that DomainModule.provideBankServicesInteractor builds from a
 * UserRepository and schedulers. Both inputs stay as providers until get(), which resolves them
 * and calls the static proxy. The proxy calls the module and turns a null result into a
 * NullPointerException.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.rx.Schedulers;
import ru.obretec.mobile.ebs.bank.BankServices;
import ru.obretec.mobile.ebs.u0.user.UserRepository;

public final class ServiceFactory implements Factory<BankServices> {
  private final DomainModule module;

  private final Provider<UserRepository> repositoryProvider;

  private final Provider<Schedulers> contextProvider;

  public ServiceFactory(
      DomainModule module,
      Provider<UserRepository> repositoryProvider,
      Provider<Schedulers> contextProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  public static ServiceFactory create(
      DomainModule module,
      Provider<UserRepository> repositoryProvider,
      Provider<Schedulers> contextProvider) {
    return new ServiceFactory(module, repositoryProvider, contextProvider);
  }

  public static BankServices proxyProvideService(
      DomainModule instance, UserRepository repository, Schedulers context) {
    return Preconditions.checkNotNull(
        instance.provideBankServicesInteractor(repository, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BankServices get() {
    // Arguments are evaluated left to right, so the repository is resolved before the schedulers.
    // Both lookups and the module call happen again on every get().
    return proxyProvideService(module, repositoryProvider.get(), contextProvider.get());
  }
}

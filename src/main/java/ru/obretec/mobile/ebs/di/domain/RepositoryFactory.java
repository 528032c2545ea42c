/*
 * Supplies the SupportFacade that DomainModule.provideAboutInteractor builds from six inputs:
 * schedulers, a support repository, session state, a registration repository, details and a
 * resource manager. The constructor only stores the module and the six providers, and nothing is
 * resolved until get(). get() then pulls one value from each provider and passes them to the
 * static proxy, which calls the module and rejects null. The proxy can also take values that are
 * already resolved, which skips the providers.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.cache.ResourceManager;
import app.rx.Schedulers;
import app.registration.service.RegistrationRepository;
import app.auth.state.SessionState;
import ru.obretec.mobile.ebs.support.SupportFacade;
import ru.obretec.mobile.ebs.feature.interactor.details.Details;
import ru.obretec.mobile.ebs.u0.support.SupportRepository;

public final class RepositoryFactory implements Factory<SupportFacade> {
  private final DomainModule module;

  /**
   * The six provider fields reach the module by position, not by name. Their order in the
   * constructor, in get() and in the proxy must stay matched to the parameters of
   * provideAboutInteractor.
   */
  private final Provider<Schedulers> storageProvider;

  private final Provider<SupportRepository> dataSourceProvider;

  private final Provider<SessionState> mapperProvider;

  private final Provider<RegistrationRepository> cacheProvider;

  private final Provider<Details> clientProvider;

  private final Provider<ResourceManager> interactorProvider;

  public RepositoryFactory(
      DomainModule module,
      Provider<Schedulers> storageProvider,
      Provider<SupportRepository> dataSourceProvider,
      Provider<SessionState> mapperProvider,
      Provider<RegistrationRepository> cacheProvider,
      Provider<Details> clientProvider,
      Provider<ResourceManager> interactorProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.mapperProvider = mapperProvider;
    this.cacheProvider = cacheProvider;
    this.clientProvider = clientProvider;
    this.interactorProvider = interactorProvider;
  }

  public static RepositoryFactory create(
      DomainModule module,
      Provider<Schedulers> storageProvider,
      Provider<SupportRepository> dataSourceProvider,
      Provider<SessionState> mapperProvider,
      Provider<RegistrationRepository> cacheProvider,
      Provider<Details> clientProvider,
      Provider<ResourceManager> interactorProvider) {
    return new RepositoryFactory(
        module,
        storageProvider,
        dataSourceProvider,
        mapperProvider,
        cacheProvider,
        clientProvider,
        interactorProvider);
  }

  public static SupportFacade proxyProvideRepository(
      DomainModule instance,
      Schedulers context,
      SupportRepository dataSource,
      SessionState mapper,
      RegistrationRepository cache,
      Details client,
      ResourceManager interactor) {
    return Preconditions.checkNotNull(
        instance.provideAboutInteractor(
            context, dataSource, mapper, cache, client, interactor),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SupportFacade get() {
    // Providers are queried left to right: schedulers, support repository, session state,
    // registration repository, details, then resource manager. Each get() repeats all six lookups
    // and the module call.
    return proxyProvideRepository(
        module,
        storageProvider.get(),
        dataSourceProvider.get(),
        mapperProvider.get(),
        cacheProvider.get(),
        clientProvider.get(),
        interactorProvider.get());
  }
}

/*
 * Supplies a PartnersSearchInteractor by calling DomainModule.historyInteractor with a Schedulers,
 * an OfficeRepository, a SessionState and a ParamsInteractor. Each get() pulls one value from each
 * provider in that order and routes them through the static provideHistoryInteractor, which checks
 * the result for null. The OfficeRepository input is the type RepositoryFactory2 implements
 * Factory for, so that factory can serve as its provider.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.auth.state.SessionState;
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor;
import app.rx.Schedulers;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor;
import ru.obretec.mobile.ebs.partner.repository.OfficeRepository;

public final class HistoryInteractorFactory implements Factory<PartnersSearchInteractor> {
  private final DomainModule module;

  private final Provider<Schedulers> storeProvider;

  private final Provider<OfficeRepository> repositoryProvider;

  private final Provider<SessionState> mapperProvider;

  private final Provider<ParamsInteractor> apiProvider;

  public HistoryInteractorFactory(DomainModule module, Provider<Schedulers> storeProvider,
      Provider<OfficeRepository> repositoryProvider, Provider<SessionState> mapperProvider,
      Provider<ParamsInteractor> apiProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.repositoryProvider = repositoryProvider;
    this.mapperProvider = mapperProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public PartnersSearchInteractor get() {
    // Each of the four providers is asked once per call, left to right. If a provider throws, the
    // call stops before the module is reached.
    return provideHistoryInteractor(module, this.storeProvider.get(), this.repositoryProvider.get(), this.mapperProvider.get(), this.apiProvider.get());
  }

  public static HistoryInteractorFactory create(DomainModule module,
      Provider<Schedulers> storeProvider, Provider<OfficeRepository> repositoryProvider,
      Provider<SessionState> mapperProvider, Provider<ParamsInteractor> apiProvider) {
    return new HistoryInteractorFactory(module, storeProvider, repositoryProvider, mapperProvider, apiProvider);
  }

  public static PartnersSearchInteractor provideHistoryInteractor(DomainModule instance,
      Schedulers store, OfficeRepository repository, SessionState mapper, ParamsInteractor api) {
    PartnersSearchInteractor historyInteractor = instance.historyInteractor(store, repository, mapper, api);
    // A null from the module becomes a NullPointerException here rather than a returned value.
    Preconditions.checkNotNull(historyInteractor, "Cannot return null from a non-@Nullable @Provides method");
    return historyInteractor;
  }
}

/*
 * Supplies a MainInteractor that DomainModule.provideMainInteractor builds from an offers source,
 * schedulers, a registration repository and a stories interactor. The four inputs are kept as
 * Providers in fields. get() resolves each one and hands the values to the static proxy, which
 * calls the module and rejects null. Callers that already have resolved values can call
 * proxyProvideInteractor directly.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.rx.Schedulers;
import app.registration.service.RegistrationRepository;
import ru.obretec.mobile.ebs.feature.interactor.main.MainInteractor;
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractor;
import ru.obretec.mobile.ebs.offers.OffersSource;

public final class InteractorFactory implements Factory<MainInteractor> {
  private final DomainModule module;

  /**
   * Each provider is read only inside get(), never at construction, so its dependency is resolved
   * lazily on each call.
   */
  private final Provider<OffersSource> repositoryProvider;

  private final Provider<Schedulers> contextProvider;

  private final Provider<RegistrationRepository> paramProvider;

  private final Provider<StoriesInteractor> validatorProvider;

  public InteractorFactory(
      DomainModule module,
      Provider<OffersSource> repositoryProvider,
      Provider<Schedulers> contextProvider,
      Provider<RegistrationRepository> paramProvider,
      Provider<StoriesInteractor> validatorProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
    this.paramProvider = paramProvider;
    this.validatorProvider = validatorProvider;
  }

  public static InteractorFactory create(
      DomainModule module,
      Provider<OffersSource> repositoryProvider,
      Provider<Schedulers> contextProvider,
      Provider<RegistrationRepository> paramProvider,
      Provider<StoriesInteractor> validatorProvider) {
    return new InteractorFactory(
        module, repositoryProvider, contextProvider, paramProvider, validatorProvider);
  }

  public static MainInteractor proxyProvideInteractor(
      DomainModule instance,
      OffersSource repository,
      Schedulers context,
      RegistrationRepository param,
      StoriesInteractor validator) {
    return Preconditions.checkNotNull(
        instance.provideMainInteractor(repository, context, param, validator),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MainInteractor get() {
    // Java evaluates arguments left to right, so the providers are queried in this order: offers
    // source, schedulers, registration repository, stories interactor. Every get() queries all
    // four again and calls the module anew.
    return proxyProvideInteractor(
        module,
        repositoryProvider.get(),
        contextProvider.get(),
        paramProvider.get(),
        validatorProvider.get());
  }
}

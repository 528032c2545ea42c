/*
 * Supplies HelpItems that DomainModule.provideHelpInteractor builds from a HelpTopicSource, a
 * RegistrationRepository and schedulers. The constructor stores the providers, and they are
 * resolved only inside get(), which passes the values to the static proxy. The proxy calls the
 * module and rejects null with a NullPointerException. Callers that hold resolved values can use
 * the proxy directly.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.rx.Schedulers;
import app.registration.service.RegistrationRepository;
import ru.obretec.mobile.ebs.feature.interactor.help.HelpItems;
import ru.obretec.mobile.ebs.help.HelpTopicSource;

public final class UseCaseFactory implements Factory<HelpItems> {
  private final DomainModule module;

  private final Provider<HelpTopicSource> stateProvider;

  private final Provider<RegistrationRepository> parserProvider;

  private final Provider<Schedulers> contextProvider;

  public UseCaseFactory(
      DomainModule module,
      Provider<HelpTopicSource> stateProvider,
      Provider<RegistrationRepository> parserProvider,
      Provider<Schedulers> contextProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
    this.parserProvider = parserProvider;
    this.contextProvider = contextProvider;
  }

  public static UseCaseFactory create(
      DomainModule module,
      Provider<HelpTopicSource> stateProvider,
      Provider<RegistrationRepository> parserProvider,
      Provider<Schedulers> contextProvider) {
    return new UseCaseFactory(module, stateProvider, parserProvider, contextProvider);
  }

  public static HelpItems proxyProvideUseCase(
      DomainModule instance,
      HelpTopicSource state,
      RegistrationRepository parser,
      Schedulers context) {
    return Preconditions.checkNotNull(
        instance.provideHelpInteractor(state, parser, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HelpItems get() {
    // Providers are queried in this order: help topic source, registration repository, schedulers.
    // Every get() repeats these lookups and the module call, so whether instances are shared is up
    // to the providers and the module.
    return proxyProvideUseCase(
        module, stateProvider.get(), parserProvider.get(), contextProvider.get());
  }
}

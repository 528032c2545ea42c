/*
 * Creates a MessageInteractor from DomainModule.messageInteractor, fed with a SessionState, a
 * Schedulers and a FeatureFlags. get() reads each provider once per call in that order. The static
 * provideMessageInteractor then calls the module and rejects a null result. create builds the same
 * factory as the constructor.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.flags.FeatureFlags;
import app.auth.state.SessionState;
import app.rx.Schedulers;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.core.interactor.message.MessageInteractor;

public final class MessageInteractorFactory implements Factory<MessageInteractor> {
  private final DomainModule module;

  private final Provider<SessionState> apiProvider;

  private final Provider<Schedulers> storeProvider;

  private final Provider<FeatureFlags> mapperProvider;

  public MessageInteractorFactory(DomainModule module, Provider<SessionState> apiProvider,
      Provider<Schedulers> storeProvider, Provider<FeatureFlags> mapperProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public MessageInteractor get() {
    // Nothing is cached, so every call asks the module again. Repeated get() calls share one
    // instance only if the module or a wrapping provider reuses it.
    return provideMessageInteractor(module, this.apiProvider.get(), this.storeProvider.get(), this.mapperProvider.get());
  }

  public static MessageInteractorFactory create(DomainModule module,
      Provider<SessionState> apiProvider, Provider<Schedulers> storeProvider,
      Provider<FeatureFlags> mapperProvider) {
    return new MessageInteractorFactory(module, apiProvider, storeProvider, mapperProvider);
  }

  public static MessageInteractor provideMessageInteractor(DomainModule instance,
      SessionState api, Schedulers store, FeatureFlags mapper) {
    MessageInteractor messageInteractor = instance.messageInteractor(api, store, mapper);
    // A null from the module is turned into a NullPointerException with this message.
    Preconditions.checkNotNull(messageInteractor, "Cannot return null from a non-@Nullable @Provides method");
    return messageInteractor;
  }
}

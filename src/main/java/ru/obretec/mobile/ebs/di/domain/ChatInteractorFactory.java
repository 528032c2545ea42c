/*
 * Builds a ChatRepository by delegating to DomainModule.chatInteractor. The factory stores the
 * module and five providers. Each get() takes one value from each provider in field order
 * (Context, SupportFacade, KeyStorage, SessionState, Schedulers) and hands them to the static
 * provideChatInteractor. That method returns the module's result after a null check. The static
 * create method and the public constructor produce the same object, and no result is kept between
 * calls.
 */
package ru.obretec.mobile.ebs.di.domain;

import android.content.Context;
import app.auth.state.SessionState;
import sdk.core.base.data.storage.api.KeyStorage;
import app.rx.Schedulers;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.chat2.ChatRepository;
import ru.obretec.mobile.ebs.support.SupportFacade;

public final class ChatInteractorFactory implements Factory<ChatRepository> {
  private final DomainModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SupportFacade> adapterProvider;

  private final Provider<KeyStorage> apiProvider;

  private final Provider<SessionState> mapperProvider;

  private final Provider<Schedulers> storeProvider;

  public ChatInteractorFactory(DomainModule module, Provider<Context> contextProvider,
      Provider<SupportFacade> adapterProvider, Provider<KeyStorage> apiProvider,
      Provider<SessionState> mapperProvider, Provider<Schedulers> storeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.adapterProvider = adapterProvider;
    this.apiProvider = apiProvider;
    this.mapperProvider = mapperProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public ChatRepository get() {
    // Java evaluates arguments left to right, so the providers are queried in this order on every
    // call. Whether the values are fresh or shared is decided by the providers themselves, not
    // here.
    return provideChatInteractor(module, this.contextProvider.get(), this.adapterProvider.get(), this.apiProvider.get(), this.mapperProvider.get(), this.storeProvider.get());
  }

  public static ChatInteractorFactory create(DomainModule module, Provider<Context> contextProvider,
      Provider<SupportFacade> adapterProvider, Provider<KeyStorage> apiProvider,
      Provider<SessionState> mapperProvider, Provider<Schedulers> storeProvider) {
    return new ChatInteractorFactory(module, contextProvider, adapterProvider, apiProvider, mapperProvider, storeProvider);
  }

  public static ChatRepository provideChatInteractor(DomainModule instance, Context context,
      SupportFacade adapter, KeyStorage api, SessionState mapper, Schedulers schedulers) {
    ChatRepository chatInteractor = instance.chatInteractor(context, adapter, api, mapper, schedulers);
    // A null from the module becomes a NullPointerException carrying this message, so get() never
    // hands null to its caller.
    Preconditions.checkNotNull(chatInteractor, "Cannot return null from a non-@Nullable @Provides method");
    return chatInteractor;
  }
}

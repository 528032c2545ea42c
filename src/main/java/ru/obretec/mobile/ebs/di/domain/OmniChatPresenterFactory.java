/*
 * Produces OmniChatPresenter from PresenterModule2.omniChatPresenter, fed with a Router, a
 * ChatRepository, an ErrorHandler2 and an EventTracker. The constructor keeps the module and four
 * providers. Every get() resolves them in that order and hands the values to the static
 * provideOmniChatPresenter, which makes the module call and rejects null. When the ChatRepository
 * provider is a ChatInteractorFactory, resolving it runs DomainModule.chatInteractor with its own
 * five inputs, so one get() here fans out through those providers too.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.ui.events.EventTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.chat2.ChatRepository;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.omni_chat.OmniChatPresenter;

/**
 * Supplies OmniChatPresenter from PresenterModule2. Its chat dependency is ChatRepository, the type
 * ChatInteractorFactory produces.
 */
public final class OmniChatPresenterFactory implements Factory<OmniChatPresenter> {
  private final PresenterModule2 module;

  private final Provider<Router> routerProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ErrorHandler2> errorHandlerProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public OmniChatPresenterFactory(PresenterModule2 module, Provider<Router> routerProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ErrorHandler2> errorHandlerProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public OmniChatPresenter get() {
    // Every provider is queried afresh on each call, and no presenter is held by this factory.
    return provideOmniChatPresenter(module, this.routerProvider.get(), this.chatRepositoryProvider.get(), this.errorHandlerProvider.get(), this.eventTrackerProvider.get());
  }

  public static OmniChatPresenter provideOmniChatPresenter(PresenterModule2 instance, Router router,
      ChatRepository chatRepository, ErrorHandler2 errorHandler, EventTracker eventTracker) {
    OmniChatPresenter omniChatPresenter = instance.omniChatPresenter(router, chatRepository, errorHandler, eventTracker);
    // A null presenter becomes a NullPointerException with this message.
    Preconditions.checkNotNull(omniChatPresenter, "Cannot return null from a non-@Nullable @Provides method");
    return omniChatPresenter;
  }
}

/*
 * Creates NotificationsPresenter from PresenterModule2.notificationsPresenter using a Router and a
 * Feed. get() reads both providers, router first, and delegates to the static
 * provideNotificationsPresenter. That method makes the module call and turns a null result into an
 * exception.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.notification.NotificationsPresenter;

public final class NotificationsPresenterFactory implements Factory<NotificationsPresenter> {
  private final PresenterModule2 module;

  private final Provider<Router> routerProvider;

  private final Provider<Feed> feedProvider;

  public NotificationsPresenterFactory(PresenterModule2 module, Provider<Router> routerProvider,
      Provider<Feed> feedProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.feedProvider = feedProvider;
  }

  @Override
  public NotificationsPresenter get() {
    return provideNotificationsPresenter(module, this.routerProvider.get(), this.feedProvider.get());
  }

  public static NotificationsPresenter provideNotificationsPresenter(PresenterModule2 instance,
      Router router, Feed feed) {
    NotificationsPresenter notificationsPresenter = instance.notificationsPresenter(router, feed);
    // The message states that a provider method not marked nullable must return a value, so get()
    // never returns null.
    Preconditions.checkNotNull(notificationsPresenter, "Cannot return null from a non-@Nullable @Provides method");
    return notificationsPresenter;
  }
}

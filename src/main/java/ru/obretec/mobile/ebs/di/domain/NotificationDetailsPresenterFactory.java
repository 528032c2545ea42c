/*
 * Creates NotificationDetailsPresenter by handing a Router, a Feed and an ErrorHandler2 to
 * PresenterModule2.notificationDetailsPresenter. get() pulls one value from each provider, left to
 * right, and passes them with the stored module to the static provideNotificationDetailsPresenter,
 * which performs the call and the null check. The Feed input is the type
 * NotificationInteractorFactory supplies, so that factory can provide it.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.notification.NotificationDetailsPresenter;

/**
 * Supplies NotificationDetailsPresenter from PresenterModule2. Nothing is cached here, so every
 * get() asks the module again; any sharing depends on how this factory is wrapped.
 */
public final class NotificationDetailsPresenterFactory implements Factory<NotificationDetailsPresenter> {
  private final PresenterModule2 module;

  private final Provider<Router> routerProvider;

  private final Provider<Feed> feedProvider;

  private final Provider<ErrorHandler2> errorHandlerProvider;

  public NotificationDetailsPresenterFactory(PresenterModule2 module, Provider<Router> routerProvider,
      Provider<Feed> feedProvider, Provider<ErrorHandler2> errorHandlerProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.feedProvider = feedProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public NotificationDetailsPresenter get() {
    // All three providers are resolved before the module runs, so an exception from any of them
    // leaves the module uncalled.
    return provideNotificationDetailsPresenter(module, this.routerProvider.get(), this.feedProvider.get(), this.errorHandlerProvider.get());
  }

  public static NotificationDetailsPresenter provideNotificationDetailsPresenter(PresenterModule2 instance,
      Router router, Feed feed, ErrorHandler2 errorHandler) {
    NotificationDetailsPresenter notificationDetailsPresenter = instance.notificationDetailsPresenter(router, feed, errorHandler);
    // A null presenter is reported as a NullPointerException with this message rather than
    // returned.
    Preconditions.checkNotNull(notificationDetailsPresenter, "Cannot return null from a non-@Nullable @Provides method");
    return notificationDetailsPresenter;
  }
}

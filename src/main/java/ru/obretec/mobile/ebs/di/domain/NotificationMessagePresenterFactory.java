/*
 * Builds NotificationMessagePresenter by passing a Router, a Feed, an ErrorHandler2 and an
 * EventTracker to PresenterModule2.notificationMessagePresenter. The constructor stores the module
 * and four providers. get() resolves the providers left to right on every call and routes the
 * values through the static provideNotificationMessagePresenter. That method returns the module's
 * presenter after a null check.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.ui.events.EventTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.notification.NotificationMessagePresenter;

/**
 * Supplies NotificationMessagePresenter from PresenterModule2. It needs the same inputs as the
 * history presenter, but the module method is a different one.
 */
public final class NotificationMessagePresenterFactory implements Factory<NotificationMessagePresenter> {
  private final PresenterModule2 module;

  private final Provider<Router> routerProvider;

  private final Provider<Feed> feedProvider;

  private final Provider<ErrorHandler2> errorHandlerProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public NotificationMessagePresenterFactory(PresenterModule2 module, Provider<Router> routerProvider,
      Provider<Feed> feedProvider, Provider<ErrorHandler2> errorHandlerProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.feedProvider = feedProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public NotificationMessagePresenter get() {
    // The providers are asked anew on each call, so two presenters share a Feed or Router only
    // when those providers return the same instance.
    return provideNotificationMessagePresenter(module, this.routerProvider.get(), this.feedProvider.get(), this.errorHandlerProvider.get(), this.eventTrackerProvider.get());
  }

  public static NotificationMessagePresenter provideNotificationMessagePresenter(PresenterModule2 instance,
      Router router, Feed feed, ErrorHandler2 errorHandler, EventTracker eventTracker) {
    NotificationMessagePresenter notificationMessagePresenter = instance.notificationMessagePresenter(router, feed, errorHandler, eventTracker);
    // If the module returns null, this throws a NullPointerException with the message, so get()
    // never yields null.
    Preconditions.checkNotNull(notificationMessagePresenter, "Cannot return null from a non-@Nullable @Provides method");
    return notificationMessagePresenter;
  }
}

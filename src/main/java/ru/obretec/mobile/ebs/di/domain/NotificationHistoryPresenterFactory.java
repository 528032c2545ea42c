/*
 * Produces NotificationHistoryPresenter through PresenterModule2.notificationHistoryPresenter,
 * which takes a Router, a Feed, an ErrorHandler2 and an EventTracker. get() resolves the four
 * providers in that order and forwards the values, together with the module, to the static
 * provideNotificationHistoryPresenter. That static method can also be called directly with ready
 * values. It returns the module's presenter, or throws when the module gives null.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.ui.events.EventTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.notification.NotificationHistoryPresenter;

/**
 * Supplies NotificationHistoryPresenter from PresenterModule2 with five dependencies. There is no
 * caching, so each get() builds another presenter unless the module reuses one.
 */
public final class NotificationHistoryPresenterFactory implements Factory<NotificationHistoryPresenter> {
  private final PresenterModule2 module;

  private final Provider<Router> routerProvider;

  private final Provider<Feed> feedProvider;

  private final Provider<ErrorHandler2> errorHandlerProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public NotificationHistoryPresenterFactory(PresenterModule2 module, Provider<Router> routerProvider,
      Provider<Feed> feedProvider, Provider<ErrorHandler2> errorHandlerProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.feedProvider = feedProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public NotificationHistoryPresenter get() {
    // Every call resolves all four providers again. Each presenter therefore gets whatever Router,
    // Feed, ErrorHandler2 and EventTracker the providers hand out at that moment.
    return provideNotificationHistoryPresenter(module, this.routerProvider.get(), this.feedProvider.get(), this.errorHandlerProvider.get(), this.eventTrackerProvider.get());
  }

  public static NotificationHistoryPresenter provideNotificationHistoryPresenter(PresenterModule2 instance,
      Router router, Feed feed, ErrorHandler2 errorHandler, EventTracker eventTracker) {
    NotificationHistoryPresenter notificationHistoryPresenter = instance.notificationHistoryPresenter(router, feed, errorHandler, eventTracker);
    // Throws a NullPointerException with this message when the module returns null.
    Preconditions.checkNotNull(notificationHistoryPresenter, "Cannot return null from a non-@Nullable @Provides method");
    return notificationHistoryPresenter;
  }
}

/*
 * Supplies a Feed by calling DomainModule.notificationInteractor with a NotificationSource, a
 * PersonSource and a Schedulers. Each get() takes one value from each provider in that order and
 * passes them through the static provideNotificationInteractor, which rejects a null result. The
 * Feed it yields is the input the notification presenter factories in this package take.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.person.source.PersonSource;
import app.rx.Schedulers;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed;
import ru.obretec.mobile.ebs.notifications.NotificationSource;

public final class NotificationInteractorFactory implements Factory<Feed> {
  private final DomainModule module;

  private final Provider<NotificationSource> dataSourceProvider;

  private final Provider<PersonSource> apiProvider;

  private final Provider<Schedulers> storeProvider;

  public NotificationInteractorFactory(DomainModule module,
      Provider<NotificationSource> dataSourceProvider, Provider<PersonSource> apiProvider,
      Provider<Schedulers> storeProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public Feed get() {
    // No Feed is kept here. Several presenters see one Feed only if the provider wrapping this
    // factory caches it.
    return provideNotificationInteractor(module, this.dataSourceProvider.get(), this.apiProvider.get(), this.storeProvider.get());
  }

  public static NotificationInteractorFactory create(DomainModule module,
      Provider<NotificationSource> dataSourceProvider, Provider<PersonSource> apiProvider,
      Provider<Schedulers> storeProvider) {
    return new NotificationInteractorFactory(module, dataSourceProvider, apiProvider, storeProvider);
  }

  public static Feed provideNotificationInteractor(DomainModule instance, NotificationSource dataSource, PersonSource api, Schedulers store) {
    Feed notificationInteractor = instance.notificationInteractor(dataSource, api, store);
    // A null module result becomes a NullPointerException with this message.
    Preconditions.checkNotNull(notificationInteractor, "Cannot return null from a non-@Nullable @Provides method");
    return notificationInteractor;
  }
}

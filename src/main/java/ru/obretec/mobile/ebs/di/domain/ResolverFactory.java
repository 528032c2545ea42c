/*
 * Supplies a NotificationSource from DomainModule.provideNotificationsRepository. That method
 * takes no inputs, so the factory holds only the module.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.notifications.NotificationSource;

public final class ResolverFactory implements Factory<NotificationSource> {
  private final DomainModule module;

  public ResolverFactory(DomainModule module) {
    this.module = module;
  }

  public static ResolverFactory create(DomainModule module) {
    return new ResolverFactory(module);
  }

  public static NotificationSource proxyProvideResolver(DomainModule instance) {
    return Preconditions.checkNotNull(
        instance.provideNotificationsRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NotificationSource get() {
    // Every get() calls the module method again and throws a NullPointerException if it returns
    // null. Nothing is cached here.
    return proxyProvideResolver(module);
  }
}

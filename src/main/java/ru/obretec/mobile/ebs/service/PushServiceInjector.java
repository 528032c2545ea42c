/*
 * Static entry point that passes a PushView to a PushNotificationService through
 * setPushInteractor; the private constructor prevents instances.
 */
package ru.obretec.mobile.ebs.service;

import app.push.presenter.PushView;

/** Dagger-style members injector of {@link PushNotificationService}. */
public final class PushServiceInjector {
  private PushServiceInjector() {
  }

  public static void injectMembers(final PushNotificationService instance, final PushView pushInteractor) {
    instance.setPushInteractor(pushInteractor);
  }
}

/*
 * Passes an AppLifecycleProvider into a BaseApplication through its setter; the private
 * constructor leaves the class as a holder of static methods only.
 */
package ru.obretec.mobile.ebs;

import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider;

/** Dagger-style members injector of {@link BaseApplication}. */
public final class BaseApplication_MembersInjector {
  private BaseApplication_MembersInjector() {
  }

  public static void injectAppLifecycleProvider(final BaseApplication instance, final AppLifecycleProvider appLifecycleObserver) {
    instance.setAppLifecycleObserver(appLifecycleObserver);
  }
}

/*
 * Injects six collaborators into a BaseActivity, each through its own static method that calls the
 * matching setter on the instance; the methods keep no state of their own, and the private
 * constructor means the class is never instantiated.
 */
package ru.obretec.mobile.ebs.base;

import app.auth.state.SessionState;
import app.ui.events.EventTracker;
import permission.manager.PermissionHandler;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.feature.interactor.details.Details;

/** Dagger-style members injector of {@link BaseActivity}. */
public final class BaseActivityInjector {
  private BaseActivityInjector() {
  }

  public static void injectSessionState(final BaseActivity instance, final SessionState sessionState) {
    instance.setSessionState(sessionState);
  }

  public static void injectDetails(final BaseActivity instance, final Details details) {
    instance.setDetails(details);
  }

  public static void injectRouter(final BaseActivity instance, final Router router) {
    instance.setRouter(router);
  }

  /**
   * The handler is stored through setPermissionManager, so the activity keeps it under the manager
   * name.
   */
  public static void injectPermissionHandler(final BaseActivity instance, final PermissionHandler permissionManager) {
    instance.setPermissionManager(permissionManager);
  }

  public static void injectVerificationHandler(final BaseActivity instance, final VerificationHandler verificationHandler) {
    instance.setVerificationHandler(verificationHandler);
  }

  /**
   * The event tracker is handed to the activity as its analytics manager.
   */
  public static void injectEventTracker(final BaseActivity instance, final EventTracker analyticsManager) {
    instance.setAnalyticsManager(analyticsManager);
  }
}

/*
 * Gives a BaseFragment its PermissionHandler through setPermissionManager; the private constructor
 * leaves the class as a holder of static methods only.
 */
package ru.obretec.mobile.ebs.base.fragment;

import permission.manager.PermissionHandler;
import ru.obretec.mobile.ebs.base.BaseFragment;

/** Dagger-style members injector of {@link BaseFragment}. */
public final class BaseFragmentInjector {
  private BaseFragmentInjector() {
  }

  public static void injectPermissionHandler(final BaseFragment instance, final PermissionHandler permissionManager) {
    instance.setPermissionManager(permissionManager);
  }
}

/*
 * Static entry point that sets an ErrorPresenter on an ErrorFragment through setPresenter; the
 * private constructor prevents instances.
 */
package ru.obretec.mobile.ebs.ui.error;

import ru.obretec.mobile.ebs.presentation.error.ErrorPresenter;

/** Dagger-style members injector of {@link ErrorFragment}. */
public final class ErrorFragmentInjector {
  private ErrorFragmentInjector() {
  }

  public static void injectMembers(final ErrorFragment instance, final ErrorPresenter presenter) {
    instance.setPresenter(presenter);
  }
}

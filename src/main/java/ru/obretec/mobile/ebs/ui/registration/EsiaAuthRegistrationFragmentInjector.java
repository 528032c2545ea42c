/*
 * Passes an EsiaAuthRegistrationPresenter into EsiaAuthRegistrationFragment through its setter.
 * Nothing is created here, and the private constructor leaves only the static injectMembers.
 */
package ru.obretec.mobile.ebs.ui.registration;

import ru.obretec.mobile.ebs.presentation.registration.EsiaAuthRegistrationPresenter;

/** Dagger-style members injector of {@link EsiaAuthRegistrationFragment}. */
public final class EsiaAuthRegistrationFragmentInjector {
  private EsiaAuthRegistrationFragmentInjector() {
  }

  public static void injectMembers(final EsiaAuthRegistrationFragment instance, final EsiaAuthRegistrationPresenter presenter) {
    instance.setPresenter(presenter);
  }
}

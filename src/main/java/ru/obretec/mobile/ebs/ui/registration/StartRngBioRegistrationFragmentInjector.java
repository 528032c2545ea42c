/*
 * Passes a StartRngBioRegistrationPresenter into StartRngBioRegistrationFragment through its
 * setter. Nothing is created here, and the private constructor leaves only the static
 * injectMembers.
 */
package ru.obretec.mobile.ebs.ui.registration;

import ru.obretec.mobile.ebs.presentation.registration.StartRngBioRegistrationPresenter;

/** Dagger-style members injector of {@link StartRngBioRegistrationFragment}. */
public final class StartRngBioRegistrationFragmentInjector {
  private StartRngBioRegistrationFragmentInjector() {
  }

  public static void injectMembers(final StartRngBioRegistrationFragment instance, final StartRngBioRegistrationPresenter presenter) {
    instance.setPresenter(presenter);
  }
}

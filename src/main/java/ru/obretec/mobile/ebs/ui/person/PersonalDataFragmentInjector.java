/*
 * Gives PersonalDataFragment its PersonalDataPresenter through the setter. The constructor is
 * private, so only the static injectMembers is used.
 */
package ru.obretec.mobile.ebs.ui.person;

import ru.obretec.mobile.ebs.presentation.person.PersonalDataPresenter;

/** Dagger-style members injector of {@link PersonalDataFragment}. */
public final class PersonalDataFragmentInjector {
  private PersonalDataFragmentInjector() {
  }

  public static void injectMembers(final PersonalDataFragment instance, final PersonalDataPresenter presenter) {
    instance.setPresenter(presenter);
  }
}

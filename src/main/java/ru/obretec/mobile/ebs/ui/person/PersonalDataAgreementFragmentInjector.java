/*
 * Hands a ready PersonalDataAgreementPresenter to the fragment through its setter. The private
 * constructor leaves only the static injectMembers.
 */
package ru.obretec.mobile.ebs.ui.person;

import ru.obretec.mobile.ebs.presentation.person.PersonalDataAgreementPresenter;

/** Dagger-style members injector of {@link PersonalDataAgreementFragment}. */
public final class PersonalDataAgreementFragmentInjector {
  private PersonalDataAgreementFragmentInjector() {
  }

  public static void injectMembers(final PersonalDataAgreementFragment instance, final PersonalDataAgreementPresenter presenter) {
    instance.setPresenter(presenter);
  }
}

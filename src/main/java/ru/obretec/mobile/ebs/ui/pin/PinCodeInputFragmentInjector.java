/*
 * Puts a given PinCodeInputPresenter into PinCodeInputFragment through its setter. The private
 * constructor means the static injectMembers is the whole API.
 */
package ru.obretec.mobile.ebs.ui.pin;

import ru.obretec.mobile.ebs.presentation.pin.PinCodeInputPresenter;

/** Dagger-style members injector of {@link PinCodeInputFragment}. */
public final class PinCodeInputFragmentInjector {
  private PinCodeInputFragmentInjector() {
  }

  public static void injectMembers(final PinCodeInputFragment instance, final PinCodeInputPresenter presenter) {
    instance.setPresenter(presenter);
  }
}

/*
 * Lets Moxy fill OmniChatFragment.presenter through one PresenterField tagged "presenter". The
 * field gets its instance from the fragment's providePresenter, and bind casts it to
 * OmniChatPresenter and stores it in the lateinit field.
 */
package ru.obretec.mobile.ebs.ui.omni_chat

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.omni_chat.OmniChatPresenter

class `OmniChatFragment$$PresentersBinder` :
    PresenterBinder<OmniChatFragment>() {
  public inner class PresenterBinding : PresenterField<OmniChatFragment>(
      "presenter",null,
      OmniChatPresenter::class.java) {
    override fun bind(target: OmniChatFragment, presenter: MvpPresenter<*>) {
      // The cast throws ClassCastException if anything other than an OmniChatPresenter is passed.
      target.presenter = presenter as OmniChatPresenter

    }

    override fun providePresenter(delegateTarget: OmniChatFragment): MvpPresenter<*> =
        delegateTarget.providePresenter()
  }

  override fun getPresenterFields(): MutableList<PresenterField<in OmniChatFragment>>  {
    val list = ArrayList<PresenterField<in OmniChatFragment>>(1)
    list.add(PresenterBinding())
    return list
  }
}

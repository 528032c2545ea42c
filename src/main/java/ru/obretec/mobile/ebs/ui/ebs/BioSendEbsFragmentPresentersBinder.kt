/*
 * Connects the fragment's presenter field to Moxy: one field binding supplies the presenter
 * through the fragment's createPresenter and assigns the result back into the fragment.
 */
package ru.obretec.mobile.ebs.ui.ebs

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.ebs.BioSendEbsPresenter

class `BioSendEbsFragment$$PresentersBinder` : PresenterBinder<BioSendEbsFragment>() {

  /**
   * Describes the field named "presenter" with a null tag and the presenter class as its type.
   */
  inner class PresenterFieldBinding :
      PresenterField<BioSendEbsFragment>("presenter",null, BioSendEbsPresenter::class.java) {

    override fun bind(fragment: BioSendEbsFragment, presenter: MvpPresenter<*>){
      // Casts without a check; Moxy passes the instance created for this binding.
      fragment.presenter = presenter as BioSendEbsPresenter
    }

    override fun providePresenter(fragment: BioSendEbsFragment): MvpPresenter<*> {
      return fragment.createPresenter()
    }
  }

  /**
   * Returns a list holding just this one binding.
   */
  override fun getPresenterFields(): List<PresenterField<in BioSendEbsFragment>> {
    val field = PresenterFieldBinding()
    val list = ArrayList<PresenterField<in BioSendEbsFragment>>(1)
    list.add(field)
    return list
  }
}

/*
 * Lets Moxy fill CertificateFragment's presenter property. getPresenterFields returns one field
 * descriptor, whose providePresenter delegates creation to createCertificatePresenter and whose
 * bind casts the presenter it is handed and stores it in the fragment's lateinit field.
 */
package ru.obretec.mobile.ebs.ui.certificate

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.certificate.CertificatePresenter

class `CertificateFragment$$PresentersBinder` : PresenterBinder<CertificateFragment>() {

    override fun getPresenterFields(): List<PresenterField<in CertificateFragment>> =
        arrayListOf<PresenterField<in CertificateFragment>>(CertificatePresenterField())

    inner class CertificatePresenterField :
        PresenterField<CertificateFragment>("presenter", null, CertificatePresenter::class.java) {

        override fun bind(target: CertificateFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CertificatePresenter
        }

        override fun providePresenter(target: CertificateFragment): MvpPresenter<*> {
            return target.createCertificatePresenter()
        }
    }
}

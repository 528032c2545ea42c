/*
 * Singleton Cicerone screen that builds the certificate fragment through
 * CertificateFragment.newInstance() when it is requested.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.certificate.CertificateFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Сертификат
 */
object CertificateScreen : SupportAppScreen() {

    override fun getFragment(): CertificateFragment {
        return CertificateFragment.newInstance()
    }
}

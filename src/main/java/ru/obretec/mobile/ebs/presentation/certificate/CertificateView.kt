/*
 * Screen contract for the certificate presenter: most commands are replayed to a re-attached view,
 * keeping only the latest call per method, while showDevalidationSuccess runs once and is not
 * replayed.
 */
package ru.obretec.mobile.ebs.presentation.certificate

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.ebs.security.skzi.api.CertificateInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface CertificateView : BaseView {

    fun showCertificate(certificateInfo: CertificateInfo)

    fun showProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDevalidationSuccess()

    fun hideProgress()

    fun showKeyInfo()

    fun hideKeyInfo()
}

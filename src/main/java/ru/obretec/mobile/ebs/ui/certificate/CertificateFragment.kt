/*
 * Shows a certificate's serial number, signature, spaced public key and link, with a Moxy
 * presenter taken from the app's main component. onContentReady wires every control to a presenter
 * call and only then calls presenter.init(), so listeners exist before the presenter starts
 * pushing state. The presenter answers through the CertificateView callbacks below. Each of them
 * except the error ones checks isViewAvailable first, so a callback that arrives with no view
 * attached does nothing.
 */
package ru.obretec.mobile.ebs.ui.certificate

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_certificate.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.ebs.security.skzi.api.CertificateInfo
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.extensions.dismissCurrentDialog
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.gone
import ru.obretec.mobile.ebs.extensions.showLongToast
import ru.obretec.mobile.ebs.extensions.showYesOrCancelAlertDialog
import ru.obretec.mobile.ebs.extensions.visible
import ru.obretec.mobile.ebs.presentation.certificate.CertificatePresenter
import ru.obretec.mobile.ebs.presentation.certificate.CertificateView

class CertificateFragment : BaseFragment(), CertificateView {

    override val layoutId get() = R.layout.fragment_certificate
    override val screenName: String get() = "certInfo"
    override val toolbarEnabled: Boolean get() = true

    @InjectPresenter
    lateinit var presenter: CertificatePresenter

    @ProvidePresenter
    fun createCertificatePresenter(): CertificatePresenter {
        // Reached through the binder's providePresenter, so Moxy gets the instance from the main
        // component instead of building one itself.
        return fragmentToBaseApp.componentProvider().mainComponent().certificatePresenter()
    }

    override fun onContentReady(savedInstanceState: Bundle?) {
        setupToolbar(vToolbar, getString(R.string.certificate_registration__title))
        // The toolbar's navigation arrow calls retry() rather than leaving the screen.
        vToolbar.setNavigationOnClickListener { retry() }

        vPublicKeyTitle.setOnClickListener { presenter.toggleKeyInfo() }

        vCopyLinkButton.setOnClickListener {
            presenter.copyLink(
                getString(R.string.certificate_registration__cert_info),
                "https://certificates.example/cert"
            )
        }

        vCertificateInvalidCheckBoxDescText.setOnClickListener {
            // The presenter gets the state the box is about to take before it is flipped. For
            // example, an unchecked box sends true, becomes checked, and the listener below then
            // enables the button.
            presenter.onCheckBoxChanged(!vCertificateInvalidCheckBox.isChecked)
            vCertificateInvalidCheckBox.isChecked = !vCertificateInvalidCheckBox.isChecked
        }

        // This also fires on the programmatic flip above, so the devalidation button is enabled
        // only while the box is checked.
        vCertificateInvalidCheckBox.setOnCheckedChangeListener { _, isChecked ->
            vCertificateNotValidButton.isEnabled = isChecked
        }

        vCertificateNotValidButton.setOnClickListener {
            // Any open dialog is closed first so only the confirmation shows, and
            // devalidationCertificate runs only if the user confirms.
            dismissCurrentDialog()
            showYesOrCancelAlertDialog(R.string.certificate_registration__description_devalidation_certificate){ presenter.devalidationCertificate() }
        }

        presenter.init()
    }

    /**
     * The values stay hidden after the error clears, until showCertificate makes them visible
     * again.
     */
    override fun onErrorShown() {
        vValuesContentLayout.gone()
    }

    override fun onErrorHidden() {
    }

    override fun showProgress() {
        if (isViewAvailable) {
            // Content hidden here is not restored by hideProgress; only showCertificate shows it
            // again.
            vValuesContentLayout.gone()
            vProgress.visible()
        }
    }

    override fun hideProgress() {
        if (isViewAvailable) {
            vProgress.gone()
        }
    }

    /**
     * The title click reaches these via presenter.toggleKeyInfo. This one hides the key text with
     * a down arrow, and hideKeyInfo shows it with an up arrow.
     */
    override fun showKeyInfo() {
        if (isViewAvailable) {
            vPublicKeyValue.gone()
            vPublicKeyTitle.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                R.drawable.v2_vd_ic_arrow_drop_down, 0
            )
        }
    }

    override fun hideKeyInfo() {
        if (isViewAvailable) {
            vPublicKeyValue.visible()
            vPublicKeyTitle.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                R.drawable.v2_vd_ic_arrow_drop_up, 0
            )
        }
    }

    override fun showCertificate(info: CertificateInfo) {
        if (isViewAvailable) {
            // The key is spaced in pairs below, e.g. "A1B2C3" becomes "A1 B2 C3". The lookahead
            // keeps a space off the end.
            vSerialNumberValue.text = info.serialNumber
            vSignatureValue.text = info.signature
            // Put a space after every pair of characters except the last one
            vPublicKeyValue.text = info.publicKey.replace("..(?!$)".toRegex(), "$0 ")
            // Shows the fixed address without its scheme, "certificates.example/cert", while
            // copyLink is given the full address.
            vCertLinkValue.text = "https://certificates.example/cert".replace("https://", "")
            vValuesContentLayout.visible()
        }
    }

    override fun showDevalidationSuccess() {
        if (isViewAvailable) {
            showLongToast(R.string.certificate_registration__finish_copy_link_to_clipboard)
        }
    }

    /**
     * Colours are applied again each time the fragment starts, not only once.
     */
    override fun onStart() {
        super.onStart()
        this.setAppBarColored()
        this.setStatusBarColored(R.color.white, true, true)
    }

    companion object Factory {

        /**
         * Takes no arguments, so the screen is opened without a bundle.
         */
        fun newInstance() = CertificateFragment()
    }
}

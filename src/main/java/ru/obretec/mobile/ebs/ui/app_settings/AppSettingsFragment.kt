/*
 * Shows the app settings screen and forwards taps to AppSettingsPresenter, which answers through
 * the AppSettingsView methods to show, check and enable the biometric switch or to open a dialog.
 * The presenter field is lateinit and filled through providePresenter, so reading it before then
 * throws UninitializedPropertyAccessException. Views are looked up by id each time they are used
 * rather than cached. In onStart, applyPendingToggle runs first and then disableBioIfNotExist, so
 * both steps repeat every time the screen becomes visible again.
 */
package ru.obretec.mobile.ebs.ui.app_settings

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.presentation.app_settings.AppSettingsPresenter
import ru.obretec.mobile.ebs.presentation.app_settings.AppSettingsView
import ru.obretec.mobile.ebs.ui.widget.ImageTextImageView
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.showDialog
import ru.obretec.mobile.ebs.extensions.toEnableOrDisable
import ru.obretec.mobile.ebs.extensions.toVisibleOrGone

class AppSettingsFragment : BaseFragment(), AppSettingsView {
    @InjectPresenter
    lateinit var presenter: AppSettingsPresenter

    override val layoutId: Int = R.layout.fragment_app_settings

    /**
     * Each lookup uses requireView, which throws IllegalStateException if the fragment has no view
     * yet.
     */
    override fun onContentReady(savedInstanceState: Bundle?) {
        val toolbar = requireView().findViewById<Toolbar>(Id.vToolbar)
        setupToolbar(toolbar, getString(R.string.app_settings_title))
        val switchBio = requireView().findViewById<SwitchCompat>(Id.fragment_app_settings_switch_enable_bio)
        switchBio.typeface = ResourcesCompat.getFont(requireContext(), R.font.basis_grotesque_pro_bold)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        requireView().findViewById<LinearLayout>(Id.fragment_app_settings_permission_cl)
            .setOnClickListener { presenter.openPermissions() }
        // A click listener is used rather than a checked-change listener, so setting isChecked in
        // showBioSwitch never calls toggleLock. When the click fires, isChecked already holds the
        // new value.
        requireView().findViewById<SwitchCompat>(Id.fragment_app_settings_switch_enable_bio).setOnClickListener {
            val enabled = requireView().findViewById<SwitchCompat>(Id.fragment_app_settings_switch_enable_bio).isChecked
            presenter.toggleLock(enabled)
        }
        requireView().findViewById<LinearLayout>(Id.fragment_app_settings_rng_bio_cl)
            .setOnClickListener { presenter.openChangePassword() }
        requireView().findViewById<ImageTextImageView>(Id.fragment_app_settings_rng_certificate_title)
            .setOnClickListener {
                presenter.openProfile()
            }
    }

    /**
     * A single visible flag hides or shows both the switch and its divider. The disabled flag is
     * inverted into isEnabled, so passing true greys out the switch.
     */
    override fun showBioSwitch(visible: Boolean, isChecked: Boolean, disabled: Boolean) {
        requireView().findViewById<SwitchCompat>(Id.fragment_app_settings_switch_enable_bio).apply {
            toVisibleOrGone(visible)
            requireView().findViewById<View>(Id.fragment_app_settings_permission_divider)
                .toVisibleOrGone(visible)
            this.isChecked = isChecked
            this.isEnabled = !disabled
        }
    }

    override fun setBioSwitchEnabled(enabled: Boolean) {
        requireView().findViewById<SwitchCompat>(Id.fragment_app_settings_switch_enable_bio)
            .toEnableOrDisable(enabled)
    }

    /**
     * The string resource is parsed as HTML in legacy mode. The positive button calls
     * requestBioToggleOnResume, which is the counterpart of applyPendingToggle in onStart; the
     * negative button only dismisses the dialog.
     */
    override fun showBioLimitMessage() {
        val message = HtmlCompat.fromHtml(
            getString(R.string.profile_bio_enable_message),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        showDialog(
            positiveButtonId = R.string.profile_bio_enable_settings,
            posAction = { presenter.requestBioToggleOnResume() },
            negativeButtonId = R.string.profile_bio_enable_cancel,
            message = message
        )
    }

    override fun onStart() {
        super.onStart()
        // onStart also runs when the user comes back from another app or screen, so both presenter
        // calls are repeated at that point.
        presenter.applyPendingToggle()
        presenter.disableBioIfNotExist()
    }

    @ProvidePresenter
    fun providePresenter(): AppSettingsPresenter {
        return fragmentToBaseApp().injector.getUserPresentComponent().appSettingsPresenter()
    }

    companion object {
        /**
         * Takes no arguments and returns a new instance each time.
         */
        fun create(): AppSettingsFragment {
            return AppSettingsFragment()
        }
    }
}

/*
 * Shows the personal data agreement text inside the verification flow and forwards its button and
 * back navigation to PersonalDataAgreementPresenter. Component injection in onCreate fills the
 * presenter field. Moxy then takes that same instance through createPresenter, which first sets
 * its input. Once the content is ready, the fragment wires its listeners and asks the presenter
 * for the agreement, and the presenter calls back into showAgreementScreen.
 */
package ru.obretec.mobile.ebs.ui.person

import android.os.Bundle
import android.text.method.LinkMovementMethod
import kotlinx.android.synthetic.main.fragment_personal_data_agreement.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.presentation.person.PersonalDataAgreementPresenter
import ru.obretec.mobile.ebs.presentation.person.PersonalDataAgreementView
import ru.obretec.mobile.ebs.ui.verification.BaseVerificationFragment
import ru.obretec.mobile.ebs.util.fragmentToBaseApp
import ru.obretec.mobile.ebs.util.toGone
import ru.obretec.mobile.ebs.util.toVisible

/**
 * Fragment of the screen with the display of the agreement content
 * on account of personal data.
 */
class PersonalDataAgreementFragment : BaseVerificationFragment(), PersonalDataAgreementView {
    @InjectPresenter
    lateinit var presenter: PersonalDataAgreementPresenter

    override val layoutId: Int
        get() = R.layout.fragment_personal_data_agreement

    override val screenName: String
        get() = "pdnText"

    override fun onContentReady(args: Bundle?) {

        setupToolbar(vToolbar, "")
        vToolbar.setNavigationOnClickListener {
            navigateBack()
        }

        // The button does not navigate by itself; it only asks the presenter to check the
        // registration state.
        fragment_personal_data_agreement_button.setOnClickListener {
            presenter.checkRegistrationState()
        }
        // Called after both listeners are attached.
        presenter.onAgreementRequested()
    }

    override fun showAgreementScreen() {
        // LinkMovementMethod makes link spans in these texts respond to taps; without it the links
        // render but do nothing.
        fragment_personal_data_agreement_p0.movementMethod =
            LinkMovementMethod.getInstance()
        fragment_personal_data_agreement_p1.messageView.movementMethod =
            LinkMovementMethod.getInstance()
    }

    @ProvidePresenter
    fun createPresenter(): PersonalDataAgreementPresenter {
        presenter.input = verificationInput
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before super.onCreate, because createPresenter reads the lateinit
        // presenter field, and reading it before injection throws
        // UninitializedPropertyAccessException.
        this.fragmentToBaseApp().appComponent().personComponent().injectPersonalDataAgreementFragment(this)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        showMainMenu()
        setupStatusBar(R.color.white, true, true)

    }

    override fun hideLoading() {
        fragment_personal_data_agreement_nsv.toGone()
        vProgress.toVisible()
    }

    override val trackingEnabled = true

    companion object {
        fun create(): PersonalDataAgreementFragment {
            return PersonalDataAgreementFragment()
        }
    }
}

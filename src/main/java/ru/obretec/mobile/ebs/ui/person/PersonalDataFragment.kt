/*
 * Presents the personal data screen of the verification flow and turns its two buttons into calls
 * on PersonalDataPresenter. Accepting checks the registration state, and the conditions button
 * opens the agreement. The presenter is injected through the person component in onCreate. Moxy
 * then receives it from createPresenter, which first copies verificationInput into it.
 */
package ru.obretec.mobile.ebs.ui.person

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_personal_data.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.presentation.person.PersonalDataPresenter
import ru.obretec.mobile.ebs.presentation.person.PersonalDataScreenView
import ru.obretec.mobile.ebs.ui.verification.BaseVerificationFragment
import ru.obretec.mobile.ebs.util.fragmentToBaseApp
import ru.obretec.mobile.ebs.util.toGone
import ru.obretec.mobile.ebs.util.toVisible

/**
 * The personal data screen with the accept and agreement conditions buttons.
 */
class PersonalDataFragment : BaseVerificationFragment(), PersonalDataScreenView {
    @InjectPresenter
    lateinit var presenter: PersonalDataPresenter

    override val layoutId: Int
        get() = R.layout.fragment_personal_data

    override val screenName: String
        get() = "pdnScreen"

    override fun onContentReady(args: Bundle?) {
        fragment_personal_data_btn_accept.setOnClickListener {
            presenter.checkRegistrationState()
        }
        vFragPersonalDataConditionsButton.setOnClickListener {
            presenter.openAgreement()
        }
    }

    @ProvidePresenter
    fun createPresenter(): PersonalDataPresenter {
        // Gives the presenter the verification input held by the base fragment before Moxy binds
        // it. The returned object is the injected one, so no second presenter is created.
        presenter.input = verificationInput
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection precedes super.onCreate because createPresenter reads the lateinit presenter
        // field.
        this.fragmentToBaseApp().appComponent().personComponent().injectPersonalDataFragment(this)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        setupStatusBar(R.color.white, true, true)
        showMainMenu()
    }

    override fun hideLoading() {
        vFragPersonalDataConditionsButton.toGone()
        fragment_personal_data_tv_message.toGone()
        fragment_personal_data_tv_title.toGone()
        fragment_personal_data_btn_accept.toGone()
        fragment_personal_data_tv_email.toGone()
        fragment_personal_data_tv_phone_number.toGone()
        fragment_personal_data_tv_fio.toGone()
        fragment_personal_data_iv.toGone()
        // After the content views above are hidden, only the progress bar stays visible.
        fragment_personal_data_pb.toVisible()
    }


    override val trackingEnabled = true

    companion object {
        fun create(
        ): PersonalDataFragment {
            return PersonalDataFragment()
        }
    }
}

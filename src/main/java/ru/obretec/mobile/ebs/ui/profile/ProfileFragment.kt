/*
 * Shows the user's profile screen as the Moxy view of ProfilePresenter. onContentReady wires the
 * buttons, swipe-refresh and settings link to presenter calls, then requests a first non-user
 * load. The presenter answers through the ProfileView callbacks: they toggle the progress bar and
 * refresh spinner, fill the image, texts and fields from UserInfo, and hide the content after an
 * error. Most callbacks skip their work when isViewAvailable returns false.
 */
package ru.obretec.mobile.ebs.ui.profile

import android.os.Bundle
import app.registration.model.UserInfo
import app.person.format.getFormattedPhoneNumber
import kotlinx.android.synthetic.main.fragment_profile.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.extensions.buildHighlightedText
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.getEbsExpiredAt
import ru.obretec.mobile.ebs.extensions.setDefaultColorScheme
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.profile.ProfilePresenter
import ru.obretec.mobile.ebs.presentation.profile.ProfileView

/**
 * Экран профиля пользователя
 */
class ProfileFragment : BaseFragment(), ProfileView {

    companion object Factory {
        fun create(): ProfileFragment {
            return ProfileFragment()
        }
    }

    /**
     * Filled through the presenter binder with the instance from providePresenter. As a lateinit
     * field, reading it before binding throws.
     */
    @InjectPresenter
    lateinit var presenter: ProfilePresenter

    override val layoutId: Int = R.layout.fragment_profile

    override val screenName = "userProfile"

    override fun showProfile(userInfo: UserInfo) {
        if (isViewAvailable()) {
            // The ebs flag alone picks the image, the button title and the status text. esia only
            // matters when ebs is true: ebs=true, esia=false gives the registered label plus the
            // activation message, while ebs=false gives the not-registered text whatever esia is.
            with(userInfo.registrationStatus) {

                // Отображаем изображение
                fragment_profile_iv.setImageResource(
                    if (this.ebs) {
                        R.drawable.v2_vd_profile_has_bio
                    } else {
                        R.drawable.v2_vd_profile_no_bio
                    }
                )

                // Заголовок основной кнопки
                fragment_profile_primary_button.text =
                    when (this.ebs) {
                        true -> getString(R.string.profile_primary_button_select_service)
                        else -> getString(R.string.profile_primary_button_where_to_register)
                    }

                // Описание статуса регистрации
                fragment_profile_status_tv.text =
                    if (this.ebs) {
                        // Combines the registered label with the chosen detail line as highlighted
                        // text. getEbsExpiredAt fills the date argument of the validity string.
                        buildHighlightedText(
                            requireContext(),
                            getString(R.string.profile_bio_image_registered),
                            if (this.esia) {
                                getString(
                                    R.string.profile_bio_image_is_valid_until,
                                    getEbsExpiredAt()
                                )
                            } else {
                                getString(R.string.profile_bio_image_activation_will_take_five_days)
                            }
                        )
                    } else {
                        getString(R.string.profile_bio_image_not_registered)
                    }
            }

            userInfo.person.let { person ->
                // Заполняем поля ФИО
                fragment_profile_full_name_tv.text =
                    String.format(
                        getString(R.string.profile_name_template),
                        person.lastName,
                        person.firstName,
                        person.middleName
                    )
                // Заполняем поля номера телефона
                when (person.phone.isNullOrEmpty()) {
                    true -> fragment_profile_phone_number_tv.setText(R.string.profile_field_missing)
                    else -> fragment_profile_phone_number_tv.text = person.getFormattedPhoneNumber()
                }
                // Заполняем поля email
                when (person.email.isNullOrEmpty()) {
                    true -> fragment_profile_email_tv.setText(R.string.profile_field_missing)
                    else -> fragment_profile_email_tv.text = person.email
                }
            }
            // The content becomes visible only after every field is filled, undoing the hide done
            // in onErrorShown.
            toVisible(fragment_profile_srl)
        }
    }

    override val showToolbar: Boolean = true

    @ProvidePresenter
    fun providePresenter(): ProfilePresenter {
        return fragmentToBaseApp().injector.getUserPresentComponent().profilePresenter()
    }

    override fun onContentReady(arguments: Bundle?) {
        setupToolbar(vToolbar, getString(R.string.profile_screen_title))
        fragment_profile_primary_button.setOnClickListener { presenter.openServiceFlow() }
        fragment_profile_secondary_button.setOnClickListener { presenter.onEditEpguClick() }
        fragment_profile_srl.setDefaultColorScheme(context)
        // A pull gesture reloads with both flags true. The initial load at the end of this method
        // passes both false, so the presenter can tell the two apart.
        fragment_profile_srl.setOnRefreshListener {
            presenter.reloadProfile(
                isUserAction = true,
                isPullToRefresh = true
            )
        }
        // The settings link does not open a screen here; it only asks the presenter to go back.
        fragment_profile_app_settings_tv.setOnClickListener { presenter.goBack() }
        // Загрузка данных о пользователе
        presenter.reloadProfile(isUserAction = false, isPullToRefresh = false)
    }

    /**
     * Shows the progress bar for a normal load and stops any swipe spinner. showRefreshing is the
     * pull-to-refresh counterpart, and hideLoading clears both indicators.
     */
    override fun showLoading() {
        if (isViewAvailable()) {
            toVisible(fragment_profile_pb)
            fragment_profile_srl.isRefreshing = false
        }
    }

    override fun showRefreshing() {
        if (isViewAvailable()) {
            toGone(fragment_profile_pb)
            fragment_profile_srl.isRefreshing = true
        }
    }

    /**
     * Hides the whole swipe-refresh content so no stale profile stays visible after an error.
     */
    override fun onErrorShown() {
        toGone(fragment_profile_srl)
    }

    override fun hideLoading() {
        if (isViewAvailable()) {
            toGone(fragment_profile_pb)
            fragment_profile_srl.isRefreshing = false
        }
    }

    /**
     * Runs on every start, so returning to this screen restores the main menu and the status bar
     * colour.
     */
    override fun onStart() {
        super.onStart()
        showMainMenu()
        setStatusBarColor(R.color.colorBackgroundWindow)
    }

    /**
     * Applies one enabled state to both buttons and the settings link, then blocks or restores
     * scrolling.
     */
    override fun setInteractiveViewsEnabled(enabled: Boolean) {
        if (isViewAvailable()) {
            listOf(
                fragment_profile_primary_button,
                fragment_profile_secondary_button,
                fragment_profile_app_settings_tv
            )
                .forEach { view ->
                    view.isEnabled = enabled
                }
            // When enabled is false the listener returns true, so the scroll view consumes every
            // touch and cannot scroll, matching the disabled buttons; each call replaces the
            // previous listener.
            fragment_profile_nsv.setOnTouchListener { _, _ -> !enabled }
        }
    }
}

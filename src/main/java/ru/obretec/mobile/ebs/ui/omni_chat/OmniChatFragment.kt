/*
 * Hosts the chat screen: a toolbar, a progress bar and a frame into which the chat fragment
 * OmniChatFragment2 is mounted. OmniChatPresenter comes from the user component through
 * providePresenter, is started from onContentReady, and drives the screen through the
 * OmniChatMvpView and OmniChatErrorView methods. Each view method checks isViewAvailable first,
 * because requireView throws when no view exists. Several of these methods only hand the request
 * back to the presenter. showChatView builds the OmnichatDesign and mounts the chat once, while
 * the other methods only switch the visibility of the frame and the progress bar.
 */
package ru.obretec.mobile.ebs.ui.omni_chat

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.rt.omni_ui.models.OmnichatDesign
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.presentation.omni_chat.OmniChatErrorView
import ru.obretec.mobile.ebs.presentation.omni_chat.OmniChatMvpView
import ru.obretec.mobile.ebs.presentation.omni_chat.OmniChatPresenter
import ru.obretec.mobile.ebs.text_ui.KeyboardUtils

/**
 * Фрагмент OmniChat чата.
 */
class OmniChatFragment : BaseFragment(), OmniChatMvpView, OmniChatErrorView {

    override val layoutId: Int = R.layout.fragment_omni_chat
    override val screenName: String = "omniChat"

    override val useToolbar: Boolean = true
    override val useBackArrow: Boolean = true

    /**
     * Set by the Moxy binder from providePresenter. Because it is lateinit, reading it before that
     * bind throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: OmniChatPresenter

    // ----------------------------------------------------------------------------------------------------------------
    // Lifecycle
    // ----------------------------------------------------------------------------------------------------------------

    override fun onContentReady(bundle: Bundle?) {
        val vToolbar = requireView().findViewById<Toolbar>(R.id.vToolbar)
        setupToolbar(vToolbar, getString(R.string.omni_chat_toolbar_title))
        // Starts the chat flow. The presenter answers through the view methods below rather than
        // through a return value.
        presenter.initChat()
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so returning to this screen applies the main menu and the white
        // status bar again.
        showMainMenu()
        setStatusBar(R.color.white, true, true)
    }

    override fun retry() {
        // The offline chat is refreshed first. The keyboard is then hidden if the fragment still
        // has an activity, and only after that does the base retry run.
        presenter.refreshOfflineChat()
        activity?.let { KeyboardUtils.hideKeyboard(it) }
        super.retry()
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Presenter
    // ----------------------------------------------------------------------------------------------------------------

    @ProvidePresenter
    fun providePresenter(): OmniChatPresenter = fragmentToBaseApp().injector.getUserPresentComponent().omniChatPresenter()

    // ----------------------------------------------------------------------------------------------------------------
    // View
    // ----------------------------------------------------------------------------------------------------------------

    override fun showOfflineMode(show: Boolean) {
        if (isViewAvailable()) {
            // Switches the whole chat frame, including any mounted chat fragment, between visible
            // and gone.
            requireView().findViewById<FrameLayout>(R.id.fragment_omni_chat_container_frame).visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /** The chat started: its fragment goes into the frame. */
    override fun showChatContent() = showChatView()

    override fun showProgress(show: Boolean) {
        if (isViewAvailable()) {
            // Only the progress bar changes here; the chat frame keeps its current visibility.
            requireView().findViewById<ProgressBar>(R.id.fragment_omni_chat_pb).visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun showChatView() {
        // The chat fragment calls this when the operator comes online: a mounted chat stays (a new one would sign in again).
        if (isViewAvailable() && childFragmentManager.findFragmentById(R.id.fragment_omni_chat_container_frame) == null) {
            // Skipped when the fragment is detached and context is null.
            context?.let { context: Context ->
                val omnichatDesign = OmnichatDesign.builder(context)
                    .setAgentAvatar(R.drawable.v2_vd_ic_agent_avatar)

                    .setBusyMessageTitle(context.getString(R.string.omni_chat_busy_text_title))
                    .setBusyMessageDescription(context.getString(R.string.omni_chat_busy_text_description))

                    .setChatBackgroundColor(context, R.color.omni_chat_bg)
                    .setMainBackgroundColor(context, R.color.omni_chat_activity_toolbar_bg)
                    .setMainTextColor(context, R.color.omni_chat_activity_toolbar_text)
                    .setChatBottomPanelColor(context, R.color.omni_chat_bottom_panel)
                    .setChatSendButtonColor(context, R.color.omni_chat_send_btn)
                    .setChatAttachmentButtonColor(context, R.color.omni_chat_attach_file_btn)
                    .setChatEditTextColor(context, R.color.omni_chat_edit_text_active_text)
                    .setChatEditTextLineColor(context, R.color.omni_chat_edit_text_underline)

                    .setIncomingMessageTextColor(context, R.color.omni_chat_incoming_text)
                    .setIncomingMessageBubbleColor(context, R.color.omni_chat_incoming_bubble)
                    .setOutcomingMessageTextColor(context, R.color.omni_chat_outcoming_text)
                    .setOutcomingMessageBubbleColor(context, R.color.omni_chat_outcoming_bubble)
                    .setClientMessageDateColor(context, R.color.omni_chat_date_text)
                    .setAgentMessageDateColor(context, R.color.omni_chat_date_text)
                    .setTypingMessageTextColor(context, R.color.col_violet_1)

                    .setCsiDialogBackgorungColor(context, R.color.omni_chat_csi_dialog_bg)
                    .setCsiDialogTitleColor(context, R.color.omni_chat_csi_dialog_title)
                    .setCsiDialogIdleRatingColor(context, R.color.omni_chat_csi_dialog_idle_rating)
                    .setCsiDialogMarkedRatingColor(context, R.color.omni_chat_csi_dialog_marked_rating)
                    .setCsiSendButtonBackgroundColor(context, R.color.omni_chat_csi_dialog_btn_background)
                    .setCsiSendButtonTextColor(context, R.color.omni_chat_csi_dialog_btn_text)

                    .setTitleText(context.getString(R.string.omni_chat_toolbar_title))
                    .setSubtitleText(context.getString(R.string.omni_chat_toolbar_subtitle))

                    .build()

                // The design carries the colours and texts for the chat, including the Csi dialog
                // colours that CsiDialogFragment reads from an OmnichatDesign.
                val chatFragment = OmniChatFragment2.newInstance(omnichatDesign)

                // The transaction goes through the child fragment manager, so the chat lives and
                // dies with this fragment. commit only schedules it, so the frame stays empty
                // until the manager runs it.
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.fragment_omni_chat_container_frame, chatFragment)
                fragmentTransaction.commit()
            }
        }
    }

    override fun showOfflineState() {
        if (isViewAvailable()) {
            // Asks the presenter to show the offline state instead of changing any view here.
            presenter.showOfflineState()
        }
    }

    override fun hideChatView() {
        if (isViewAvailable()) {
            // No view is hidden here; the presenter is asked to show the operator-offline dialog.
            presenter.showOperatorOfflineDialog()
        }
    }

    override fun showError(error: Throwable) {
        if (isViewAvailable()) {
            // The error is handed back to the presenter's showError.
            presenter.showError(error)
        }
    }

    override fun onErrorShown() {
        if (isViewAvailable()) {
            // Only hides the frame and leaves the chat fragment attached. Because of that,
            // showChatView will not mount a new chat, and showOfflineMode(true) makes the same
            // chat visible again.
            requireView().findViewById<FrameLayout>(R.id.fragment_omni_chat_container_frame).visibility = View.GONE
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Companion
    // ----------------------------------------------------------------------------------------------------------------

    companion object {
        fun newInstance() = OmniChatFragment()
    }

}

/*
 * Hosts a support chat screen on top of the OmniChatService instance from OmniChat: onContentReady
 * takes or rebuilds the service, registers this fragment as its handler, loads the design from the
 * arguments, builds the views and starts authentication. Service callbacks that touch views are
 * mostly posted through activity.runOnUiThread, so they are dropped when the fragment has no
 * activity. omniChatState starts in AUTH and applyChatState moves it to ONLINE_MODE or
 * HISTORY_MODE; the mode decides whether errors go to the parent OmniChatErrorView, appear as
 * toasts or are ignored. Text, gallery images and camera photos are sent through the service, and
 * file sends lock the send and attach buttons until a completion or error callback unlocks them. A
 * connectivity receiver, registered between onStart and onStop, stops the service when the network
 * drops and authenticates again when it returns.
 */
package ru.obretec.mobile.ebs.ui.omni_chat

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.io.Serializable
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

import permission.manager.Permission
import permission.manager.deniedAny
import permission.manager.grantedAll
import permission.manager.storageOnlyPermissions
import permission.manager.storagePermissions

import ru.rt.omni_ui.core.OmniChat
import ru.rt.omni_ui.core.OmniChatAuthHandler
import ru.rt.omni_ui.core.OmniChatHandler
import ru.rt.omni_ui.core.OmniChatService
import ru.rt.omni_ui.core.model.Agent
import ru.rt.omni_ui.core.model.Message
import ru.rt.omni_ui.core.model.MessageData
import ru.rt.omni_ui.core.model.State
import ru.rt.omni_ui.core.model.TextMessageData
import ru.rt.omni_ui.core.model.Token
import ru.rt.omni_ui.data.ByteBufferImage
import ru.rt.omni_ui.models.MessageDisplay
import ru.rt.omni_ui.models.OmnichatDesign
import ru.rt.omni_ui.receivers.NetworkChangeReceiver
import ru.rt.omni_ui.utils.ImageFilePath
import ru.rt.omni_ui.utils.MessageConverter
import ru.rt.omni_ui.view.ChatLinearLayoutManager
import ru.rt.omni_ui.view.EndlessRecyclerViewScrollListener
import ru.obretec.mobile.ebs.ErrorScreen
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.chat.ChatMode
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.omni_chat.OmniChatErrorView

/**
 * Implements the chat service handlers and the listener interfaces of the adapter, layout manager,
 * network receiver and rating dialog, so all of these call back into this one object and share its
 * fields.
 */
class OmniChatFragment2 : BaseFragment(), OmniChatHandler, OmniChatAuthHandler, ChatMessageAdapter.ResendListener,
    ChatLinearLayoutManager.ChatLinearLayoutListener,
    NetworkChangeReceiver.OnNetworkChange, CsiDialogFragment.CsiRatingListener {

    /**
     * Set when a rating request arrives while the fragment is stopped; onStart or onAuthSuccess
     * then shows the rating dialog and clears it.
     */
    private var pendingDialog: Boolean = false
    /**
     * True only between onStart and onStop; onCSIReceiver uses it to choose between showing the
     * dialog now and deferring it, and isChatExist reports it.
     */
    private var chatExist: Boolean = false
    /**
     * Set by onNetworkDisconnected after the service is stopped; whichever of onNetworkConnected
     * or onStart runs next authenticates once and clears it.
     */
    private var reconnectPending: Boolean = false
    /**
     * Throttle for outgoing typing notices: sendUserTyping sets it, and resetTypingAction clears
     * it TYPING_DELAY_MS later, so keystrokes in between send nothing.
     */
    private var typingSent: Boolean = false
    /**
     * View returned by onCreateView, kept so onContentReady can hand it to initViews; cleared in
     * onDestroyView.
     */
    private var rootView: View? = null

    private var notificationsEnabled: Boolean = false
    private var typingEnabled: Boolean = false
    private var historyEnabled: Boolean = false

    companion object {
        /**
         * Request codes for startActivityForResult; onActivityResult uses them to tell the pick
         * path, the open-document path and the camera capture apart.
         */
        private const val REQUEST_OPEN_DOCUMENT: Int = 21012
        private const val REQUEST_PICK_IMAGE: Int = 21013
        private const val REQUEST_CAPTURE_PICTURE: Int = 21015

        /**
         * 10 * 1000 = 10 000 ms. It is both the throttle window for outgoing typing notices and
         * how long the agent typing banner stays up after the last onAgentTyping.
         */
        private const val TYPING_DELAY_MS: Long = 10 * 1000
        /**
         * Codes passed to requestPermissions; onRequestPermissionsResult uses them to choose the
         * camera or gallery follow-up.
         */
        private const val PERMISSION_CAMERA_CODE: Int = 113
        private const val PERMISSION_GALLERY_CODE: Int = 114

        /**
         * Stores the design in the arguments under OMNICHAT_DESIGN_BUNDLE, the key
         * getDataFromBundle reads back; putSerializable requires the design to be Serializable.
         */
        fun newInstance(omnichatDesign: OmnichatDesign): OmniChatFragment2 {
            val fragment = OmniChatFragment2()
            val bundle = Bundle()
            bundle.putSerializable("OMNICHAT_DESIGN_BUNDLE", omnichatDesign)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Colors for the views and adapter. getDataFromBundle sets it from inside onCreateChat, so it
     * is initialised only when a service exists, and that must happen before initViews reads it.
     */
    private lateinit var mOmnichatDesign: OmnichatDesign

    /**
     * Null until onContentReady finds or rebuilds the service; calls on it go through ?. or a null
     * check, so actions taken without a service do nothing.
     */
    private var chatService: OmniChatService? = null
    /**
     * AUTH until the first chat state arrives, then ONLINE_MODE or HISTORY_MODE. Auth and socket
     * errors reach the parent only in AUTH, and reconnection errors appear only in ONLINE_MODE.
     */
    private lateinit var omniChatState: ChatMode

    private lateinit var chatRecyclerView: RecyclerView
    private lateinit var attachImageView: ImageView
    private lateinit var attachLayout: LinearLayout
    private lateinit var wrapperAttachLayout: LinearLayout
    private lateinit var sendImageView: ImageView
    private lateinit var messageEditText: EditText
    private lateinit var typingMessageTextView: TextView

    private lateinit var typingMessageTextSeparator: View
    private lateinit var progressBar: ProgressBar
    private lateinit var connectionProgressBar: ProgressBar

    /**
     * Created in initViews with this fragment as resend listener; the callbacks that add rows rely
     * on initViews having run.
     */
    private lateinit var mChatAdapter: ChatMessageAdapter
    private val layoutResId: Int = R.layout.fragment_omnichat
    /**
     * Receives connectivity broadcasts while registered between onStart and onStop, and calls
     * onNetworkConnected or onNetworkDisconnected.
     */
    private val networkReceiver: NetworkChangeReceiver = NetworkChangeReceiver(this)
    /**
     * Bound to the looper of the thread that creates the fragment; it runs the delayed hide of the
     * agent typing banner.
     */
    private val handler: Handler = Handler()
    private val hideTypingRunnable: Runnable = object: Runnable{
        override fun run() {
            hideTypingMessage()
        }
    }
    /**
     * Separate handler that clears typingSent after the throttle window.
     */
    private val typingHandler: Handler = Handler()
    private val resetTypingAction: () -> Unit = {
        typingSent = false
    }

    /**
     * Sends a typing notice on the first text change in each throttle window. beforeTextChanged
     * fires before the edit is applied, and programmatic changes such as setText("") or clear()
     * count as well.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if(!typingSent){
                sendUserTyping()
            }
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {}

    }

    override val layoutId: Int
        get() = layoutResId

    override fun retry() {}

    /**
     * The order of these steps matters. The service must exist before onCreateChat sets the
     * handler and loads the design, and the design must be loaded before initViews colours the
     * views and builds the adapter. The button calls need the views from initViews.
     */
    override fun onContentReady(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        // Reuses a live instance; here auth(this) is called before onCreateChat registers the
        // handler.
        val instance: OmniChatService? = OmniChat.getInstance()
        chatService = instance
        omniChatState = ChatMode.AUTH

        if(instance != null) {
            instance.auth(this)
            onCreateChat()
            rootView?.let { initViews(it) }
            // As with a rebuilt instance: input stays locked until onAuthSuccess, whose history refresh would
            // otherwise drop the row of a message sent before it.
            disableSendButton()
            disableAttachButton()
        } else {
            // With no live instance, OmniChat.rebuildInstance(context) is tried. Its return value
            // only decides the branch; the service itself is read again from getInstance. In this
            // path auth runs after the views exist, and the connection spinner stays until
            // onAuthSuccess hides it.
            val chat = OmniChat.rebuildInstance(context)
            if (chat != null) {
                chatService = OmniChat.getInstance()
                onCreateChat()
                rootView?.let { initViews(it) }
                chatService?.auth(this)
                disableSendButton()
                disableAttachButton()
                connectionProgressBar.visibility = View.VISIBLE
            } else {
                // Neither path gave a service, so only a toast is shown and initViews is not
                // called.
                Toast.makeText(context,
                        resources.getString(R.string.chat_empty_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override val hasSystemPadding: Boolean get() = typingEnabled

    override val trackingEnabled: Boolean get() = notificationsEnabled

    override val trackScreenOnResume: Boolean get() = historyEnabled

    override fun isChatExist(): Boolean = chatExist

    /**
     * Adds an agent info row when the agent changes, but only while the fragment is added.
     */
    override fun onAgentChanged(agent: Agent) {
        if(isAdded) {
            activity?.runOnUiThread(Runnable {
                val infoItem = MessageConverter.toAgentInfoItem(agent)
                mChatAdapter.addItem(infoItem)
            })
        }
    }

    override fun onAgentTyping() {
        if(isAdded){
            activity?.runOnUiThread(Runnable {
                showTypingMessage()
            })
        }
    }

    /**
     * Availability errors reach the parent only while the mode is still AUTH; after the first chat
     * state they are ignored.
     */
    override fun onAuthChatAvailableError(throwable: Throwable) {
        activity?.runOnUiThread(Runnable{
            if(omniChatState == ChatMode.AUTH) {
                reportError(throwable)
            }
        })
    }

    override fun onAuthError(throwable: Throwable) {
        activity?.runOnUiThread(Runnable {
            if(omniChatState == ChatMode.AUTH) {
                reportError(throwable)
            }
        })
    }

    /**
     * Unlocks input and hides the connection spinner. startService then loads the history and
     * applies the chat state, which can lock the buttons again. A rating request deferred through
     * pendingDialog is shown last.
     */
    override fun onAuthSuccess() {
        activity?.runOnUiThread(Runnable {
            enableSendButton()
            enableAttachButton()
            connectionProgressBar.visibility = View.GONE
            startService()
            if(pendingDialog){
                showAttachDialog()
                pendingDialog = false
            }
        })
    }

    override fun onSubscribePushComplete() {}

    override fun onSubscribePushError(throwable: Throwable?) {}

    override fun onUnsubscribePushComplete() {}

    override fun onUnsubscribePushError(throwable: Throwable?) {}

    override fun onError(throwable: Exception?) {}

    /**
     * Rating request from the service: it is shown at once while the fragment is started;
     * otherwise pendingDialog defers it to onStart or onAuthSuccess.
     */
    override fun onCSIReceiver() {
        activity?.runOnUiThread(Runnable {
            if(chatExist){
                showAttachDialog()
            }else {
                pendingDialog = true
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, its service reference and its flags across configuration changes,
        // while the view is still destroyed and rebuilt.
        retainInstance = true
    }


    /**
     * Keeps the view built by BaseFragment so onContentReady can pass it to initViews.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        return rootView!!
    }

    /**
     * Cancels the pending hide of the typing banner so it cannot touch views after they are
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(hideTypingRunnable)
        typingHandler.removeCallbacks(resetTypingAction)
        rootView = null
    }

    /**
     * Socket connection errors reach the parent only during AUTH.
     */
    override fun onErrorSocketConnection(throwable: Throwable) {
        activity?.runOnUiThread(Runnable {
            if(omniChatState == ChatMode.AUTH) {
                reportError(throwable)
            }
        })
    }

    /**
     * Reconnection failures appear as a toast only in ONLINE_MODE; in AUTH and HISTORY_MODE
     * nothing is shown.
     */
    override fun onErrorSocketReConnection(throwable: Throwable) {
        if(isAdded){
            if(omniChatState == ChatMode.ONLINE_MODE){
                activity?.runOnUiThread(Runnable {
                    Toast.makeText(activity,
                            resources.getString(R.string.chat_empty_error), Toast.LENGTH_SHORT).show()
                })
            }
        }
    }

    /**
     * The list passed in is not used. showHistory reads the full history from the service again
     * and replaces the adapter contents.
     */
    override fun onHistoryUpdate(list: List<Message>) {
        activity?.runOnUiThread(Runnable { showHistory() })
    }

    /**
     * Appends the converted rows and scrolls to the last one. The typing banner is hidden because
     * an incoming message ends the agent's typing.
     */
    override fun onMessageReceived(message: Message) {
        activity?.runOnUiThread(Runnable {
            val messageDisplayList: List<MessageDisplay> = MessageConverter.toMessageDisplayList(chatService, message)
            mChatAdapter.addItems(messageDisplayList)
            val layoutManager: RecyclerView.LayoutManager? = chatRecyclerView.layoutManager
            if (layoutManager != null) {
                layoutManager.scrollToPosition(layoutManager.itemCount - 1)
            }
            hideTypingMessage()
        })
    }

    /**
     * Acts only after a disconnect. Here auth gets null instead of this fragment, unlike the calls
     * in onStart and onContentReady.
     */
    override fun onNetworkConnected() {
        if(reconnectPending){
            chatService?.auth(null)
            reconnectPending = false
        }
    }

    /**
     * Every disconnect stops the service and marks a reconnect as pending, even while the fragment
     * is stopped.
     */
    override fun onNetworkDisconnected() {
        chatService?.stopService()
        reconnectPending = true
    }

    /**
     * Resend requests from adapter rows are forwarded with the uuid of the failed message; this
     * overload takes an in-memory image, the one below a file.
     */
    override fun onReSendFile(localImage: ByteBufferImage, uuid: String) {
        chatService?.reSendFileMessage(localImage, uuid)
    }

    override fun onReSendMessage(uuid: String) {
        chatService?.reSendTextMessage(uuid)
    }

    override fun onReSendFile(file: File, uuid: String) {
        chatService?.reSendFileMessage(file, uuid)
    }

    /**
     * Saves the new token through the service with the application context and shows the auth
     * error text; nothing happens while detached.
     */
    override fun onReceiveNewToken(token: Token) {
        activity?.run {
            chatService?.saveToken(applicationContext, token)
            Toast.makeText(this,
                    resources.getString(R.string.oc_auth_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only results that the permission manager accepts are handled. On a full grant the chosen
     * camera or gallery action continues. reset() runs after every result, including those not
     * handled.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            when (requestCode) {
                PERMISSION_CAMERA_CODE -> {
                    val camStoragePermissions = permissionManager.withGrantState(storagePermissions())
                    if (camStoragePermissions.grantedAll()) {
                        // All permissions granted!
                        dispatchTakePictureIntent()
                    } else if (permissionManager.getRationaleStates(camStoragePermissions, activity as Activity).containsValue(false)) {
                        // "Don't ask again" has been checked on one of permissions
                        profile?.toErrorScreen(ErrorScreen(ErrorInfo.ScreenFactory.cameraPermissionDenied()))
                    }
                }
                PERMISSION_GALLERY_CODE -> {
                    val storagePermission = permissionManager.withGrantState(storageOnlyPermissions())
                    if (storagePermission.grantedAll()) {
                        // All permissions granted!
                        galleryPictureIntent()
                    } else if (permissionManager.getRationaleStates(storagePermission, activity as Activity).containsValue(false)) {
                        // "Don't ask again" has been checked on one of permissions
                        profile?.toErrorScreen(ErrorScreen(ErrorInfo.ScreenFactory.storagePermissionDenied()))
                    }
                }
            }
        }
        permissionManager.reset()
    }

    /**
     * Paging callback: takes the adapter item at position page, converts its id to Int and passes
     * it to getMessageHistory. Nothing is requested when there is no item or the item has no id.
     */
    override fun onScroll(page: Int) {
        val id: Number? = mChatAdapter.getItem(page)?.id
        if(id != null){
            chatService?.getMessageHistory(id.toInt())
        }
    }

    /**
     * chatExist becomes true before the pending checks, so a dialog shown here is not deferred
     * again. A pending reconnect takes precedence over a pending rating dialog, which then waits
     * for onAuthSuccess.
     */
    override fun onStart() {
        super.onStart()
        chatExist = true

        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context?.registerReceiver(networkReceiver, filter)
        if(reconnectPending){
            chatService?.auth(this)
            reconnectPending = false
        } else if(pendingDialog) {
            showAttachDialog()
            pendingDialog = false
        }
    }

    override fun onStateChanged(state: State) {
        activity?.runOnUiThread(Runnable { applyChatState(state) })
    }

    /**
     * Mirrors onStart: the receiver is unregistered here, and from now on rating requests are
     * deferred.
     */
    override fun onStop() {
        super.onStop()
        chatExist = false
        context?.unregisterReceiver(networkReceiver)
    }

    /**
     * Forwards the score chosen in the rating dialog to the service.
     */
    override fun onRatingSelected(rating: Int) {
        chatService?.sendCSIPacket(rating)
    }

    /**
     * Unlocks the buttons that the file send locked and marks the row as failed using the uuid of
     * the message's first data item, so message.data must not be empty.
     */
    override fun sendFileError(throwable: Throwable, message: Message) {
        activity?.runOnUiThread(Runnable {
            enableSendButton()
            enableAttachButton()
            progressBar.visibility = View.GONE

            val uuid: String = message.data[0].uuid
            mChatAdapter.onSendMessageError(uuid)

            Toast.makeText(context,
                    resources.getString(R.string.oc_error_send_message), Toast.LENGTH_LONG).show()
        })
    }

    /**
     * Adds the rows of the confirmed message, re-enables the buttons that file sends disable and
     * scrolls to the end.
     */
    override fun sendMessageComplete(message: Message) {
        activity?.runOnUiThread(Runnable {
            val messageDisplayList: List<MessageDisplay> = MessageConverter.toMessageDisplayList(chatService, message)
            mChatAdapter.addItems(messageDisplayList)
            enableSendButton()
            enableAttachButton()
            progressBar.visibility = View.GONE
            chatRecyclerView.scrollToPosition(mChatAdapter.itemCount - 1)
            mChatAdapter.notifyItemInserted(mChatAdapter.itemCount - 1)
        })
    }

    override fun sendMessageError(throwable: Throwable, messageUUID: String) {
        activity?.runOnUiThread(Runnable {
            enableSendButton()
            enableAttachButton()
            progressBar.visibility = View.GONE
            mChatAdapter.onSendMessageError(messageUUID)
            context?.let {
                Toast.makeText(it, resources.getString(R.string.oc_error_send_message), Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Adds the rows of an image message and scrolls to the last one.
     */
    override fun showImageMessage(message: Message) {
        activity?.runOnUiThread(Runnable {
            progressBar.visibility = View.VISIBLE
            val list: List<MessageDisplay> = MessageConverter.toMessageDisplayList(chatService, message)
            mChatAdapter.addItems(list)
            progressBar.visibility = View.GONE
            mChatAdapter.notifyItemInserted(mChatAdapter.itemCount - 1)
            chatRecyclerView.scrollToPosition(mChatAdapter.itemCount - 1)
        })
    }


    /**
     * Online: a return from HISTORY_MODE shows the operator-online toast, the mode becomes
     * ONLINE_MODE, input is unlocked and the parent is told to show the chat. Offline: input is
     * locked and cleared, AUTH goes through showBusyActivity, and ONLINE_MODE shows the offline
     * toast. Example: AUTH, then offline, gives HISTORY_MODE with no toast; a later online state
     * then shows the online toast and switches to ONLINE_MODE.
     */
    private fun applyChatState(state: State) {
        if (state.isOnline) {
            if(omniChatState == ChatMode.HISTORY_MODE) {
                Toast.makeText(context,
                    resources.getString(R.string.omni_chat_operator_online_title), Toast.LENGTH_LONG).show()
            }
            omniChatState = ChatMode.ONLINE_MODE
            enableSendButton()
            enableAttachButton()
            messageEditText.isEnabled = true
            val fragment: Fragment? = parentFragment
            if (fragment != null && fragment is OmniChatErrorView) {
                fragment.showChatView()
            }
        } else {
            disableSendButton()
            disableAttachButton()
            // Clearing the field discards any draft and also fires the text watcher.
            messageEditText.text.clear()
            messageEditText.isEnabled = false

            if (omniChatState == ChatMode.AUTH) {
                showBusyActivity()
            }

            if (omniChatState == ChatMode.ONLINE_MODE) {
                Toast.makeText(context,
                        resources.getString(R.string.omni_chat_operator_offline_title), Toast.LENGTH_LONG).show()
                omniChatState = ChatMode.HISTORY_MODE
            }
        }
    }

    private fun disableSendButton() {
        sendImageView.isEnabled = false
    }

    private fun disableAttachButton() {
        attachImageView.isEnabled = false
    }

    private fun enableSendButton() {
        sendImageView.isEnabled = true
    }

    private fun enableAttachButton() {
        attachImageView.isEnabled = true
    }

    /**
     * Looks up the views, applies the design colours, wires the buttons, and builds the adapter
     * and list. It needs mOmnichatDesign to be set and a non-null activity, because of the cast
     * passed to the adapter.
     */
    private fun initViews(view: View) {
        progressBar = view.findViewById(R.id.progress_bar)
        connectionProgressBar = view.findViewById(R.id.connection_progress_bar)
        chatRecyclerView = view.findViewById(R.id.chat_recyclerview)
        attachImageView = view.findViewById(R.id.attach_imageview)
        attachLayout = view.findViewById(R.id.attach_layout)
        wrapperAttachLayout = view.findViewById(R.id.wrapper_attach_layout)
        sendImageView = view.findViewById(R.id.send_imageview)
        typingMessageTextView = view.findViewById(R.id.typing_message_text_view)
        typingMessageTextSeparator = view.findViewById(R.id.typing_message_text_separator)
        typingMessageTextSeparator.setBackgroundColor(mOmnichatDesign.typingMessageSeparatorColor)
        messageEditText = view.findViewById(R.id.message_edittext)
        messageEditText.addTextChangedListener(textWatcher)
        attachImageView.setColorFilter(mOmnichatDesign.chatAttachmentButtonColor, PorterDuff.Mode.SRC_ATOP)
        sendImageView.setColorFilter(mOmnichatDesign.chatSendButtonColor, PorterDuff.Mode.SRC_ATOP)
        attachLayout.setBackgroundColor(mOmnichatDesign.chatBottomPanelColor)
        typingMessageTextView.setBackgroundColor(mOmnichatDesign.chatBackgroundColor)
        typingMessageTextView.setTextColor(mOmnichatDesign.typingMessageTextColor)
        wrapperAttachLayout.setBackgroundColor(mOmnichatDesign.chatBottomPanelColor)
        ViewCompat.setBackgroundTintList(
            messageEditText,
            ColorStateList.valueOf(mOmnichatDesign.chatEditTextLineColor))
        messageEditText.setTextColor(mOmnichatDesign.chatEditTextColor)
        messageEditText.requestFocus()
        sendImageView.setOnClickListener(SendClickListener())
        attachImageView.setOnClickListener(AttachClickListener())
        this.mChatAdapter = ChatMessageAdapter(
            activity as Activity,
            this.mOmnichatDesign,
            this)
        val layoutManager: ChatLinearLayoutManager = ChatLinearLayoutManager(context, this)
        // Anchors a short history to the bottom of the list, as chats usually are.
        layoutManager.stackFromEnd = true
        chatRecyclerView.setBackgroundColor(mOmnichatDesign.chatBackgroundColor)
        chatRecyclerView.layoutManager = layoutManager
        chatRecyclerView.adapter = mChatAdapter
        // The endless scroll listener calls onLoadMore as the user scrolls, and the page number is
        // passed on to onScroll.
        chatRecyclerView.addOnScrollListener(object: EndlessRecyclerViewScrollListener(layoutManager){
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                this@OmniChatFragment2.onScroll(page)
            }
        })
    }

    /**
     * Copies the service history into a new list before converting it. Without a service an empty
     * list is converted and handed to updateList.
     */
    private fun showHistory() {
        val messageList: List<Message> = ArrayList(chatService?.messageHistory ?: emptyList())
        val messageDisplayList: List<MessageDisplay> = MessageConverter.toMessageDisplayList(chatService, messageList)
        mChatAdapter.updateList(messageDisplayList)
    }

    /**
     * Offline right after auth: hides the chat view in the parent when the parent implements
     * OmniChatErrorView, and continues in HISTORY_MODE.
     */
    private fun showBusyActivity() {
        val fragment: Fragment? = parentFragment
        if (fragment is OmniChatErrorView) {
            fragment.hideChatView()
        }
        omniChatState = ChatMode.HISTORY_MODE
    }

    /**
     * Called after auth. When serviceState is true it loads the history and applies the current
     * chat state; otherwise it disables send and attach again, although onAuthSuccess has just
     * enabled them.
     */
    private fun startService() {
        if (chatService != null && chatService!!.serviceState) {
            val service: OmniChatService = chatService!!
            showHistory()
            applyChatState(service.chatState)
            return
        }
        disableSendButton()
        disableAttachButton()
    }

    /**
     * Errors reach the parent only when it implements OmniChatErrorView; otherwise they are
     * dropped.
     */
    private fun reportError(throwable: Throwable) {
        val fragment: Fragment? = parentFragment
        if (fragment is OmniChatErrorView) {
            fragment.showError(throwable)
        }
    }

    /**
     * Registers this fragment as the service handler, subscribes to push with the service's token
     * when notifications are enabled, and loads the design. Without a service it does nothing.
     */
    private fun onCreateChat() {
        chatService?.let {
            it.saveChatParams(context)
            it.setHandler(this)
            if (it.isNotificationEnabled) {
                it.subscribePush(it.pushToken)
            }
            getDataFromBundle()
        }
    }

    /**
     * A missing argument or one of another type falls back to a design built from defaults. With
     * no arguments at all, mOmnichatDesign stays unset.
     */
    private fun getDataFromBundle() {
        val bundle: Bundle? = arguments
        if(bundle != null){
            val argument: Serializable? = bundle.getSerializable("OMNICHAT_DESIGN_BUNDLE")
            mOmnichatDesign = if(argument is OmnichatDesign){
                argument
            } else {
                OmnichatDesign.builder(requireContext()).build()
            }
        }
    }

    /**
     * Arms the throttle window before sending. Example: keystrokes at 0 s and 3 s send one notice,
     * and the first keystroke after 10 s sends the next.
     */
    private fun sendUserTyping() {
        typingHandler.postDelayed(resetTypingAction, TYPING_DELAY_MS)
        typingSent = true
        chatService?.sendTyping()
    }

    /**
     * Removing the pending hide before posting a new one restarts the 10 s window on each typing
     * event, so the banner stays up while events keep arriving.
     */
    private fun showTypingMessage() {
        typingMessageTextSeparator.visibility = View.VISIBLE
        typingMessageTextView.visibility = View.VISIBLE
        typingMessageTextView.text = getString(R.string.oc_typing)
        handler.removeCallbacks(hideTypingRunnable)
        handler.postDelayed(hideTypingRunnable, TYPING_DELAY_MS)
    }

    private fun hideTypingMessage() {
        typingMessageTextView.text = ""
        typingMessageTextView.visibility = View.GONE
        typingMessageTextSeparator.visibility = View.GONE
    }

    /**
     * Shows the CsiDialogFragment with the current design. This fragment implements its rating
     * listener, and onRatingSelected passes a score to the service.
     */
    private fun showAttachDialog() {
        val csiDialogFragment = CsiDialogFragment.newInstance(mOmnichatDesign)
        csiDialogFragment.show(childFragmentManager, csiDialogFragment.tag)
    }

    /**
     * Returns the result of requestPermissions only when no request is pending and deniedAny finds
     * a denied permission; otherwise it returns false. Callers run the action at once on false,
     * and on true they leave it to onRequestPermissionsResult.
     */
    private fun requestPermissionsIfDenied(permissions: List<Permission>, requestCode: Int): Boolean {
        return if (!permissionManager.isRequested() && permissionManager.requestIfDenied(permissions, List<Permission>::deniedAny)) {
            permissionManager.requestPermissions(this, permissions, requestCode)
        } else {
            // Permissions are already granted or request was sent before
            false
        }
    }

    /**
     * Popup with camera and gallery entries. The camera entry checks storagePermissions() and the
     * gallery entry checks storageOnlyPermissions(), and each runs its action at once only when no
     * request was sent. Unknown items return false.
     */
    private fun showPopup(view: View) {
        val popupMenu = PopupMenu(requireContext(), view)
        popupMenu.menuInflater.inflate(R.menu.popup, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.camera_intent -> {
                        val camStoragePermissions = permissionManager.withGrantState(storagePermissions())
                        if (!requestPermissionsIfDenied(camStoragePermissions, PERMISSION_CAMERA_CODE)) {
                            dispatchTakePictureIntent()
                        }
                    }
                    R.id.media_intent -> {
                        val storagePermission = permissionManager.withGrantState(storageOnlyPermissions())
                        if (!requestPermissionsIfDenied(storagePermission, PERMISSION_GALLERY_CODE)) {
                            galleryPictureIntent()
                        }
                    }
                    else -> return false
                }
                return true
            }
        })
        popupMenu.show()
    }

    /**
     * Path of the last temp file made for a capture; onActivityResult reads it back to find the
     * photo.
     */
    private var currentPhotoPath: String? = null

    /**
     * Creates an empty, uniquely named .jpg in the app's external pictures directory.
     * createTempFile adds a generated part after the JPEG_<timestamp>_ prefix, uses the default
     * temp directory when storageDir is null, and throws IOException on failure.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Content URI handed to the camera app; permissions on it are revoked after the capture
     * result.
     */
    private var photoUri: Uri? = null

    /**
     * Launches the camera only when some activity resolves ACTION_IMAGE_CAPTURE and the temp file
     * was created. The camera app writes to the URI passed as EXTRA_OUTPUT, and onActivityResult
     * sends the file afterwards.
     */
    private fun dispatchTakePictureIntent() {
        if(isAdded && context != null) {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { intent ->
                // Ensure that there's a camera activity to handle the intent
                intent.resolveActivity(context!!.packageManager)?.also {
                    // Create the File where the photo should go
                    var photoFile: File? = null
                    try {
                        photoFile = createImageFile()
                    } catch (ex: IOException) {
                        // Error occurred while creating the File
                        Toast.makeText(context,
                                resources.getString(R.string.oc_error_send_picture), Toast.LENGTH_LONG).show()
                    }
                    // Continue only if the File was successfully created
                    photoFile?.also {
                        // The authority is the app package plus this suffix; it has to match a
                        // FileProvider declared in the manifest, or getUriForFile throws.
                        photoUri = FileProvider.getUriForFile(
                                context!!,
                                context!!.applicationContext.packageName + ".ru.rt.omni_ui.fileprovider",
                                photoFile)
                        // Calls grantUriPermission for the package of every activity that matches
                        // the capture intent.
                        val resInfoList: List<ResolveInfo> = context!!.applicationContext.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        for (resInfo in resInfoList) {
                            val packageName: String = resInfo.activityInfo.packageName
                            context!!.applicationContext.grantUriPermission(packageName, photoUri, 0)
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        startActivityForResult(intent, REQUEST_CAPTURE_PICTURE)
                    }
                }
            }
        }

    }

    /**
     * On Android 10 and later this uses ACTION_PICK, before that ACTION_OPEN_DOCUMENT. The request
     * code decides the path in onActivityResult: pick results are read as bytes, and open-document
     * results are resolved to a file path.
     */
    private fun galleryPictureIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val pickImageIntent = Intent(Intent.ACTION_PICK)
            pickImageIntent.type = "image/*"
            startActivityForResult(pickImageIntent, REQUEST_PICK_IMAGE)
        } else {
            val intent: Intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_OPEN_DOCUMENT)
        }
    }

    /**
     * Sizes a heap buffer from the channel size cast to Int, fills it with one read call and
     * closes the stream; the buffer's position is left after the bytes read.
     */
    @Throws(IOException::class)
    private fun getImageFromParcelFileDescriptor(parcelFileDescriptor: ParcelFileDescriptor): ByteBuffer {
        val fileDescriptor: FileDescriptor = parcelFileDescriptor.fileDescriptor
        val fileInputStream = FileInputStream(fileDescriptor)
        val fileChannel = fileInputStream.channel
        val buf = ByteBuffer.allocate(fileChannel.size().toInt())
        fileChannel.read(buf)
        fileInputStream.close()
        return buf
    }

    /**
     * Resolves the URI to a path through ImageFilePath and keeps the part after the last slash;
     * for example /a/b/IMG_1.jpg gives IMG_1.jpg. A path with no slash is returned whole, because
     * lastIndexOf returns -1 and substring then starts at 0. A missing path or any exception gives
     * null, and the exception is logged.
     */
    private fun getFileNameFromUri(selectedImage: Uri): String? {
        return try {
            val path: String? = ImageFilePath.getPath(context, selectedImage)
            if (path != null ) {
                path.substring(path.lastIndexOf('/') + 1)
            } else {
               null
            }
        } catch (ex: Exception) {
            timber.log.Timber.e(ex)
            null
        }
    }

    /**
     * Builds an outgoing message with one TextMessageData of type 1; time and agentId are 0. The
     * random UUID is the key that sendMessageError and onReSendMessage later receive as uuid.
     */
    private fun createNewTextMessage(text: String): Message {
        val message = Message()
        message.time = 0
        message.agentId = 0
        val data = TextMessageData()
        data.text = text
        data.type = 1
        data.uuid = UUID.randomUUID().toString()
        val list = arrayListOf<MessageData>()
        list.add(data)
        message.data = list
        return message
    }

    /**
     * Opens the camera and gallery popup only while the fragment is added.
     */
    private inner class AttachClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if(isAdded) {
                showPopup(v)
            }
        }
    }

    /**
     * Trims the input and ignores blank text: "  hi  " sends "hi", while "   " sends nothing. The
     * row is added to the list right after sendTextMessage, before any completion callback, and
     * the field is cleared. Text sends leave the buttons enabled.
     */
    private inner class SendClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val trimmedMessageText: String = org.apache.commons.lang3.StringUtils.trim(messageEditText.text.toString())
            if (org.apache.commons.lang3.StringUtils.isNotBlank(trimmedMessageText)) {
                progressBar.visibility = View.VISIBLE
                val message = createNewTextMessage(trimmedMessageText)
                chatService?.sendTextMessage(message)
                messageEditText.setText("")
                val messageDisplayList = MessageConverter.toMessageDisplayList(chatService, message)
                mChatAdapter.addItems(messageDisplayList)
                val layoutManager = chatRecyclerView.layoutManager
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(layoutManager.itemCount - 1)
                }
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Results that arrive after the fragment is detached are ignored. Pick results are read into
     * memory and sent as a ByteBufferImage. Open-document and camera results are sent as a File,
     * with input locked and progress shown until a send callback unlocks it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(!isAdded || context == null){
            return
        }
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val imageUri = data.data
                if (imageUri != null) {
                    try {
                        val parcelFileDescriptor: ParcelFileDescriptor? = context!!.contentResolver.openFileDescriptor(imageUri, "r")
                        if (parcelFileDescriptor != null) {
                            val imageByteBuffer: ByteBuffer = getImageFromParcelFileDescriptor(parcelFileDescriptor)
                            val pickedImageFileName: String? = getFileNameFromUri(imageUri)
                            if (pickedImageFileName != null) {
                                val image: ByteBufferImage = ByteBufferImage(pickedImageFileName, imageByteBuffer)
                                chatService?.sendFileMessage(image)
                                return
                            } else {
                                Toast.makeText(context,
                                        resources.getString(R.string.open_file_error), Toast.LENGTH_LONG).show()
                                return
                            }
                        }
                    } catch (ex: Exception) {
                        Toast.makeText(context,
                                resources.getString(R.string.open_file_error), Toast.LENGTH_LONG).show()
                        return
                    }
                }
            }
        }
        // The path comes from ImageFilePath, and an exception or a missing path falls through to
        // the open_file_error toast.
        if (requestCode == REQUEST_OPEN_DOCUMENT && resultCode == Activity.RESULT_OK && data != null) {
            val picturePath: String? = try {
                ImageFilePath.getPath(context, data.data)
            } catch (ex: Exception) {
                timber.log.Timber.e(ex)
                null
            }
            if (picturePath != null) {
                disableSendButton()
                disableAttachButton()
                progressBar.visibility = View.VISIBLE
                val service = chatService
                if (service != null) {
                    service.sendFileMessage(File(picturePath))
                    return
                }
            }
            Toast.makeText(context,
                    resources.getString(R.string.open_file_error), Toast.LENGTH_LONG).show()
        } else if (requestCode == REQUEST_CAPTURE_PICTURE && resultCode == Activity.RESULT_OK) {
            // currentPhotoPath was set by createImageFile before the camera was launched.
            val file = currentPhotoPath?.let { File(it) }
            if (file != null && file.exists()) {
                disableSendButton()
                disableAttachButton()
                progressBar.visibility = View.VISIBLE
                chatService?.apply {
                    sendFileMessage(file)
                }
            } else {
                Toast.makeText(context,
                        resources.getString(R.string.oc_error_got_picture), Toast.LENGTH_LONG).show()
            }
            // Runs whether or not the photo was sent, ending the camera app's access to the URI.
            photoUri?.let {
                context?.applicationContext?.revokeUriPermission(it, 0)
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            Toast.makeText(context,
                resources.getString(R.string.oc_error_got_picture), Toast.LENGTH_LONG).show()
        }
    }

}

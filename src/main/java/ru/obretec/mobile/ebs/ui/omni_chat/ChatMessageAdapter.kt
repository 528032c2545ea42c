/*
 * Adapts a chat message list to a RecyclerView, drawing client rows and agent rows in nine view
 * types, coded 0 to 8, each with its own layout and holder. Messages arrive through
 * addItem/addItems, which move an already known message to the bottom marked as sent, or through
 * updateList, which replaces the contents but keeps rows that failed to send. Every list read or
 * write locks the single list instance, and each change is followed by a RecyclerView notify call.
 * Tapping a failed client text or image row clears its error, moves it to the bottom and passes
 * its uuid to the ResendListener, while tapping an image that has no error opens it full screen.
 */
package ru.obretec.mobile.ebs.ui.omni_chat

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.text.SimpleDateFormat
import ru.rt.omni_ui.core.OmniChat
import ru.rt.omni_ui.core.model.Agent
import ru.rt.omni_ui.core.model.FileMessageData
import ru.rt.omni_ui.core.model.TextMessageData
import ru.rt.omni_ui.data.ByteBufferImage
import ru.rt.omni_ui.models.MessageDisplay
import ru.rt.omni_ui.models.OmnichatDesign
import ru.rt.omni_ui.utils.ScreenUtils
import ru.rt.omni_ui.view.ExpandedImageActivity
import ru.obretec.mobile.ebs.android.R

/**
 * The Activity serves as the Glide request owner, the source of resources and screen width, and
 * the starter of the expanded-image screen; the design supplies every color and the default agent
 * avatar; the listener receives resend requests from failed client rows.
 */
class ChatMessageAdapter(
    private val mContext: Activity,
    private val mOmnichatDesign: OmnichatDesign,
    private val mListener: ChatMessageAdapter.ResendListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The list instance never changes, it is also the lock for all list access
    var messageList: MutableList<MessageDisplay> = ArrayList()
        /**
         * Assigning keeps the same list object and only swaps its contents, so the lock taken by
         * every synchronized block stays the same object. Because the old contents are cleared
         * first, the argument must be a different list: assigning the field to itself would leave
         * it empty.
         */
        private set(value) {
            field.clear()
            field.addAll(value)
        }

    /**
     * Public adds always go through the append path (position -1), which also handles duplicates
     * and the placement of client date rows.
     */
    fun addItem(model: MessageDisplay) {
        addItem(-1, model)
    }

    /**
     * Each item runs the full duplicate scan and sends its own insert notification; nothing is
     * batched.
     */
    fun addItems(data: List<MessageDisplay>) {
        for (item in data) {
            addItem(item)
        }
    }

    /**
     * Unlike getItemSafe, a position outside the list does not give null but falls back to the
     * first row.
     */
    fun getItem(position: Int): MessageDisplay? {
        synchronized(messageList) {
            return if (position >= 0 && position < messageList.size) {
                messageList[position]
            } else messageList[0]
        }
    }

    override fun getItemCount(): Int {
        synchronized(messageList) {
            return messageList.size
        }
    }

    /**
     * Type codes: 0 to 3 are client text, file, image and date; 4 to 7 are the agent versions of
     * the same; 8 is the agent info header. The !! means a position outside the list throws here.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemSafe(position)!!.getType()
    }

    fun moveItem(from: Int, to: Int) {
        synchronized(messageList) {
            // Out-of-range indices turn the move into a silent no-op, with no notification.
            if (from < 0 || from >= messageList.size) {
                return
            }
            if (to < 0 || to >= messageList.size) {
                return
            }
            // The remove runs first and shifts later rows down, so to is applied to the shorter
            // list: with 5 rows, moveItem(1, 4) removes index 1, leaving 4 rows, then inserts at
            // index 4, which is the new end.
            messageList.add(to, messageList.removeAt(from))
            notifyItemMoved(from, to)
            // The extra change notice rebinds the moved row, so state changed just before the
            // move, such as a cleared sending error, is redrawn.
            notifyItemChanged(to)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches by the same codes as getItemViewType, so each cast matches the holder that
        // onCreateViewHolder built for that code; a code outside 0 to 8 binds nothing.
        when (getItemViewType(position)) {
            0 -> bindClientText(holder as ClientTextViewHolder, position)
            1 -> bindClientFile(holder as ClientFileViewHolder, position)
            2 -> bindClientImage(holder as ClientImageViewHolder, position)
            3 -> bindClientDate(holder as ClientDateViewHolder, position)
            4 -> bindAgentText(holder as AgentTextViewHolder, position)
            5 -> bindAgentFile(holder as AgentFileViewHolder, position)
            6 -> bindAgentImage(holder as AgentImageViewHolder, position)
            7 -> bindAgentDate(holder as AgentDateViewHolder, position)
            8 -> bindAgentInfo(holder as AgentInfoViewHolder, position)
        }
    }

    /**
     * The layout and holder chosen for each code must stay in step with the casts in
     * onBindViewHolder; an unknown code throws rather than returning a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_text_message_client, parent, false)
                ClientTextViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_file_message_client, parent, false)
                ClientFileViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_img_message_client, parent, false)
                ClientImageViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_date_message_client, parent, false)
                ClientDateViewHolder(view)
            }
            4 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_text_message_agent, parent, false)
                AgentTextViewHolder(view)
            }
            5 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_file_message_agent, parent, false)
                AgentFileViewHolder(view)
            }
            6 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_img_message_agent, parent, false)
                AgentImageViewHolder(view)
            }
            7 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_date_message_agent, parent, false)
                AgentDateViewHolder(view)
            }
            8 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_agent_info, parent, false)
                AgentInfoViewHolder(view)
            }
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    /**
     * Matches on the uuid of the message data, not of the display item, and ignores an unknown
     * uuid. The full refresh makes the client binders redraw the row with a red bubble.
     */
    fun onSendMessageError(uuid: String) {
        val messageDisplay = findItem(uuid) ?: return
        messageDisplay.setSendingError(true)
        notifyDataSetChanged()
    }

    /**
     * Returns the removed row, or null for an out-of-range position. addItem also calls it while
     * already holding the lock, which works because JVM monitors are re-entrant for the same
     * thread.
     */
    fun removeItem(position: Int): MessageDisplay? {
        synchronized(messageList) {
            if (position < 0 || position >= messageList.size) {
                return null
            }
            notifyDataSetChanged()
            return messageList.removeAt(position)
        }
    }

    /**
     * Failed rows are collected before the assignment because the setter clears the shared list.
     * They are then appended after the new data, so 10 new rows plus 2 failed rows give 12 rows
     * with the failed ones last.
     */
    fun updateList(data: List<MessageDisplay>) {
        synchronized(messageList) {
            val list = mutableListOf<MessageDisplay>()
            for (messageDisplay in messageList) {
                if (messageDisplay.isSendingError()) {
                    list.add(messageDisplay)
                }
            }
            messageList = ArrayList(data)
            messageList.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Joins the chat's media base URL, the fixed thumb path and the photo name: base "B/" and
     * photo "p.jpg" give "B/fileStorage/files/thumb/p.jpg". Returns null when the agent has no
     * photo name or no OmniChat instance exists.
     */
    private fun extractAgentPhoto(agent: Agent): String? {
        var agentPhoto: String? = null
        if (!org.apache.commons.lang3.StringUtils.isEmpty(agent.getAgentPhoto()) && OmniChat.getInstance() != null) {
            val omniChat = OmniChat.getInstance()
            agentPhoto = String.format(
                "%s%s%s",
                omniChat.baseMediaUrl, "fileStorage/files/thumb/", agent.getAgentPhoto()
            )
        }
        return agentPhoto
    }

    /**
     * Scans the list with equals. A matching row that is not a date row (type 3 or 7) stops the
     * scan and marks the message as known. A matching date row is removed so the new copy can be
     * placed again.
     */
    private fun addItem(position: Int, messageDisplay: MessageDisplay) {
        synchronized(
            messageList
        ) {
            var isNewItem = true
            var index = 0
            while (index < messageList.size) {
                if (getItemSafe(index) == messageDisplay) {
                    if (messageDisplay.getType() != 3 && messageDisplay.getType() != 7) {
                        isNewItem = false
                        break
                    }
                    // date rows are dropped and inserted again
                    removeItem(index)
                    // Stepping back makes up for the removal, so the row that slid into this index
                    // is still checked.
                    index--
                }
                index++
            }
            // A known message is taken out, flagged as sent and appended, so a message that
            // arrives a second time ends up at the bottom.
            if (!isNewItem) {
                removeItem(messageList.indexOf(messageDisplay))
                messageDisplay.setSended(true)
                messageList.add(messageDisplay)
                notifyItemInserted(messageList.size - 1)
                return
            } else if (position == -1) {
                // A client date row is inserted after every row whose data uuid equals the date
                // row's uuid. With no such row it is not added at all, indexOf below returns -1
                // and no insert is notified.
                if (messageDisplay.getType() == 3) {
                    // a client date row goes right after the message with the same uuid
                    var itemIndex = 0
                    while (itemIndex < messageList.size) {
                        if (getItemSafe(itemIndex)?.getData() != null) {
                            if (getItemSafe(itemIndex)?.getData()?.getUUID() != null && messageDisplay.getUuid() != null) {
                                val itemUuid = getItemSafe(itemIndex)?.getData()?.getUUID()
                                if (itemUuid == messageDisplay.getUuid()) {
                                    messageList.add(itemIndex + 1, messageDisplay)
                                }
                            }
                        }
                        itemIndex++
                    }
                } else {
                    // Every other type, including agent date rows, is simply appended.
                    messageList.add(messageDisplay)
                }
                // The index is looked up afterwards because a client date row may or may not have
                // been placed.
                val insertedIndex = messageList.indexOf(messageDisplay)
                if (insertedIndex >= 0) {
                    notifyItemInserted(insertedIndex)
                }
                return
            } else {
                messageList.add(position + 1, messageDisplay)
                notifyItemInserted(position)
                return
            }
        }
    }

    /**
     * A bounds-checked read that returns null outside 0 until size, so binders and click handlers
     * given a stale index or RecyclerView.NO_POSITION (-1) do nothing.
     */
    private fun getItemSafe(position: Int): MessageDisplay? {
        synchronized(
            messageList
        ) {
            return if (position in 0 until messageList.size) {
                messageList[position]
            } else null
        }
    }

    private fun bindClientDate(clientDateViewHolder: ClientDateViewHolder, position: Int) {
        // Uses the shared formatter, built without a locale, so month names follow the device's
        // default locale.
        val item = getItemSafe(position) ?: return
        clientDateViewHolder.dateView.setText(dateFormat.format(item.getTime()))
        clientDateViewHolder.dateView.setTextColor(mOmnichatDesign.getClientMessageDateColor())
    }

    private fun bindAgentText(agentTextViewHolder: AgentTextViewHolder, position: Int) {
        val item = getItemSafe(position) ?: return
        agentTextViewHolder.nameView.setText(item.getAgent().getAgentName())
        agentTextViewHolder.nameView.setTextColor(mOmnichatDesign.getMessageAgentNameColor())

        val messageView = agentTextViewHolder.messageView
        // Agent text data is cast to TextMessageData without a check, so an agent text row holding
        // other data throws here.
        val messageText = (item.getData() as TextMessageData).getText()
        // StringUtils.trim is null-safe and strips surrounding whitespace before display; links
        // take the incoming text color.
        val createLinkClickable = org.apache.commons.lang3.StringUtils.trim(messageText)
        messageView.setText(createLinkClickable)
        messageView.setLinkTextColor(mOmnichatDesign.getIncomingMessageTextColor())
    }

    private fun bindAgentFile(agentFileViewHolder: AgentFileViewHolder, position: Int) {
        val item = getItemSafe(position) ?: return
        val fileMessageData = item.getData() as FileMessageData
        // The file row shows the media URL itself as its text, under the agent's name.
        agentFileViewHolder.fileView.setText(fileMessageData.getMediaUrl())
        agentFileViewHolder.nameView.setText(item.getAgent().getAgentName())
        agentFileViewHolder.nameView.setTextColor(mOmnichatDesign.getMessageAgentNameColor())
    }

    private fun bindAgentImage(agentImageViewHolder: AgentImageViewHolder, position: Int) {
        val item = getItemSafe(position) ?: return
        agentImageViewHolder.nameView.setText(item.getAgent().getAgentName())
        agentImageViewHolder.nameView.setTextColor(mOmnichatDesign.getMessageAgentNameColor())

        // Glide scales the thumbnail to fit a 200 by 200 pixel box, skips the fade-in and rounds
        // the corners by 10 pixels; passing the Activity ties the request to its lifecycle.
        val options = RequestOptions().fitCenter().override(200, 200).dontAnimate()
            .transform(RoundedCorners(10))
        com.bumptech.glide.Glide.with(mContext)
            .load((item.getData() as FileMessageData).getMediaThumb())
            .apply(options)
            .into(agentImageViewHolder.imageView)
    }

    private fun bindAgentDate(agentDateViewHolder: AgentDateViewHolder, position: Int) {
        val item = getItemSafe(position) ?: return
        agentDateViewHolder.dateView.setText(dateFormat.format(item.getTime()))
        agentDateViewHolder.dateView.setTextColor(mOmnichatDesign.getAgentMessageDateColor())
    }

    private fun bindAgentInfo(agentInfoViewHolder: AgentInfoViewHolder, position: Int) {
        // the agent name is shown in the info line and the group in the name line
        agentInfoViewHolder.infoView.setTextColor(mOmnichatDesign.getChatAgentNameColor())
        // The !! assumes the position is in range, unlike the other binders, which return early on
        // null.
        val agent = getItemSafe(position)!!.getAgent()
        val agentName = agent.getAgentName()
        agentInfoViewHolder.infoView.text = agentName
        // Trimming every char up to ' ' strips spaces and control characters, so a group of blanks
        // only counts as empty.
        val agentGroup = agent.getGroupName().trim { it <= ' ' }
        // Visibility is set on both branches because holders are recycled: a holder hidden for an
        // agent without a group must be shown again for one that has a group.
        if (agentGroup.isEmpty()) {
            agentInfoViewHolder.nameView.visibility = View.GONE
        } else {
            agentInfoViewHolder.nameView.setTextColor(mOmnichatDesign.getChatAgentGroupColor())
            agentInfoViewHolder.nameView.text = agentGroup
            agentInfoViewHolder.nameView.visibility = View.VISIBLE
        }
        // A blank or missing photo URL falls back to the design's avatar, which is also the
        // placeholder, and returns before the URL load below. The URL is built a second time for
        // that load.
        if (org.apache.commons.lang3.StringUtils.isBlank(extractAgentPhoto(agent))) {
            val options = RequestOptions().placeholder(mOmnichatDesign.getAgentAvatar())
            com.bumptech.glide.Glide.with(mContext)
                .load(mOmnichatDesign.getAgentAvatar())
                .apply(options)
                .into(agentInfoViewHolder.avatar)
            return
        }
        com.bumptech.glide.Glide.with(mContext)
            .load(extractAgentPhoto(agent))
            .into(agentInfoViewHolder.avatar)
    }

    private fun bindClientFile(clientFileViewHolder: ClientFileViewHolder, position: Int) {
        val item = getItemSafe(position) ?: return
        val fileMessageData = item.getData() as FileMessageData
        // Client file rows only set the URL text here; their text color and bubble are fixed once
        // in the holder.
        clientFileViewHolder.fileView.setText(fileMessageData.getMediaUrl())
    }

    private fun bindClientText(clientTextViewHolder: ClientTextViewHolder, position: Int) {
        val item = getItemSafe(position) ?: return
        // A row without data returns before any view is touched.
        val data = item.getData() ?: return
        val textMessageData = data as TextMessageData
        val messageText = textMessageData.getText()
        val createLinkClickable = org.apache.commons.lang3.StringUtils.trim(messageText)
        clientTextViewHolder.messageView.setText(createLinkClickable)
        clientTextViewHolder.messageView.setLinkTextColor(mOmnichatDesign.getOutcomingMessageTextColor())

        // A fresh drawable on each bind replaces the background, so a recycled holder never keeps
        // the red of a failed message it showed earlier.
        val shape = GradientDrawable()
        shape.cornerRadius =
            mContext.resources.getDimensionPixelSize(R.dimen.bubble_radius).toFloat()

        // Only a sending error changes the color, to red; sent and pending rows share the outgoing
        // bubble color.
        when {
            item.isSendingError() -> {
                shape.setColor(Color.RED)
            }
            item.isSended() -> {
                shape.setColor(mOmnichatDesign.getOutcomingMessageBubbleColor())
            }
            else -> {
                shape.setColor(mOmnichatDesign.getOutcomingMessageBubbleColor())
            }
        }
        clientTextViewHolder.bubble.background = shape
    }

    private fun bindClientImage(clientImageViewHolder: ClientImageViewHolder, position: Int) {
        val options = RequestOptions().fitCenter().override(200, 200).dontAnimate()
            .transform(RoundedCorners(10))
        val item = getItemSafe(position) ?: return
        val data = item.getData() ?: return
        val fileMessageData = data as FileMessageData
        // Source order: the local image still on the device, then the server thumbnail, then the
        // full media URL. The checks use the path getters, while the loads go through
        // getMediaThumb and getMediaUrl.
        if (fileMessageData.getLocalImage() != null) {
            com.bumptech.glide.Glide.with(mContext)
                .load(fileMessageData.getLocalImage())
                .apply(options)
                .into(clientImageViewHolder.imageView)
        } else if (fileMessageData.getMediaThumbPath() != null) {
            com.bumptech.glide.Glide.with(mContext)
                .load(fileMessageData.getMediaThumb())
                .apply(options)
                .into(clientImageViewHolder.imageView)
        } else if (fileMessageData.getMediaUrlPath() != null) {
            com.bumptech.glide.Glide.with(mContext)
                .load(fileMessageData.getMediaUrl())
                .apply(options)
                .into(clientImageViewHolder.imageView)
        }
        val shape = GradientDrawable()
        shape.cornerRadius =
            mContext.resources.getDimensionPixelSize(R.dimen.bubble_radius).toFloat()

        // When setColor is called twice the second call wins, so a failed row is red and every
        // other row gets the outgoing bubble color.
        when {
            item.isSendingError() -> {
                shape.setColor(mOmnichatDesign.getOutcomingMessageBubbleColor())
                shape.setColor(Color.RED)
            }
            item.isSended() -> {
                shape.setColor(Color.GREEN)
                shape.setColor(mOmnichatDesign.getOutcomingMessageBubbleColor())
            }
            else -> {
                shape.setColor(mOmnichatDesign.getOutcomingMessageBubbleColor())
            }
        }
        clientImageViewHolder.bubble.background = shape
    }

    /**
     * Returns the first row whose data uuid equals uuid, or null; rows without data are skipped.
     * The size is read once, which holds because the lock is kept for the whole scan.
     */
    private fun findItem(uuid: String): MessageDisplay? {
        synchronized(
            messageList
        ) {
            var i = 0
            val size = messageList.size
            while (i < size) {
                if (getItemSafe(i)?.getData() != null) {
                    if (getItemSafe(i)?.getData()?.getUUID() != null && getItemSafe(i)?.getData()?.getUUID() == uuid) {
                        return getItemSafe(i)
                    }
                }
                i++
            }
            return null
        }
    }

    /**
     * Sends the design along with whichever sources exist: MEDIA_URL only when the server URL is
     * neither null nor empty, LOCAL_MEDIA_URL only when a local image is present. Both may be sent
     * together.
     */
    private fun openExpandedImage(fileMessageData: FileMessageData) {
        val intent = Intent(mContext, ExpandedImageActivity::class.java)
        intent.putExtra("OMNICHAT_DESIGN_BUNDLE", mOmnichatDesign)
        if (fileMessageData.mediaUrl != null && fileMessageData.mediaUrl != "") {
            intent.putExtra(
                "MEDIA_URL",
                fileMessageData.mediaUrl
            )
        }
        if (fileMessageData.localImage != null) {
            intent.putExtra(
                "LOCAL_MEDIA_URL",
                fileMessageData.localImage
            )
        }
        mContext.startActivity(intent)
    }

    /**
     * The far-side gap is 20% of the width left after both outer paddings, worked out in integers
     * as (width - 2 * pad) / 100 * 20, so the division drops the remainder first. Width 1080 and
     * pad 32 give 1016 / 100 = 10, then 200 rather than 203. Client rows put this gap on the left
     * and the outer padding on the right.
     */
    private inner class ClientDateViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val dateView: TextView = view.findViewById<View>(R.id.client_date_textview) as TextView

        init {
            view.setPadding(
                (ScreenUtils.getWidth(mContext) - mContext.resources.getDimensionPixelSize(
                    R.dimen.chat_padding_out
                ) * 2) / 100 * 20,
                0,
                mContext.resources.getDimensionPixelOffset(R.dimen.chat_padding_out),
                0
            )
        }
    }

    /**
     * Text color and bubble are fixed when the holder is created, since bindClientFile sets
     * neither.
     */
    private inner class ClientFileViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val fileView: TextView = view.findViewById<View>(R.id.client_file_textview) as TextView
        val bubble: View = view.findViewById(R.id.bubble_layout)

        init {
            view.setPadding(
                (ScreenUtils.getWidth(mContext) - mContext.resources.getDimensionPixelSize(
                    R.dimen.chat_padding_out
                ) * 2) / 100 * 20,
                0,
                mContext.resources.getDimensionPixelOffset(R.dimen.chat_padding_out),
                0
            )
            fileView.setTextColor(mOmnichatDesign.getOutcomingMessageTextColor())

            val shape = GradientDrawable()
            shape.cornerRadius =
                mContext.resources.getDimensionPixelSize(R.dimen.bubble_radius).toFloat()
            shape.setColor(mOmnichatDesign.getOutcomingMessageBubbleColor())
            bubble.background = shape
        }
    }

    /**
     * A tap on the image either retries a failed upload or opens the picture; the bubble drawn
     * here is replaced on every bind.
     */
    private inner class ClientImageViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        val imageView: ImageView = view.findViewById<View>(R.id.client_img_imageview) as ImageView
        val bubble: View = view.findViewById(R.id.bubble_layout)

        init {
            imageView.setOnClickListener(this)
            view.setPadding(
                (ScreenUtils.getWidth(mContext) - mContext.resources.getDimensionPixelSize(
                    R.dimen.chat_padding_out
                ) * 2) / 100 * 20,
                0,
                mContext.resources.getDimensionPixelOffset(R.dimen.chat_padding_out),
                0
            )
            val shape = GradientDrawable()
            shape.cornerRadius =
                mContext.resources.getDimensionPixelSize(R.dimen.bubble_radius).toFloat()
            shape.setColor(mOmnichatDesign.getOutcomingMessageBubbleColor())
            bubble.background = shape
        }

        override fun onClick(view: View) {
            // adapterPosition is -1 for a row that is no longer laid out, and getItemSafe then
            // returns null, so the tap is ignored.
            getItemSafe(adapterPosition)?.run {
                val fileMessageData = getData() as FileMessageData
                if (isSendingError()) {
                    // The flag is cleared before the move, so the rebind that moveItem triggers
                    // draws the normal bubble color.
                    setSendingError(false)
                    moveItem(adapterPosition, messageList.size - 1)
                    // A non-empty server path resends by uuid only. Otherwise the local image,
                    // then the in-memory image, is passed to the matching onReSendFile overload
                    // with the data uuid.
                    if (fileMessageData.mediaUrlPath != null && fileMessageData.mediaUrlPath != "") {
                        mListener.onReSendMessage(fileMessageData.uuid)
                    } else if (fileMessageData.localImage != null) {
                        mListener.onReSendFile(fileMessageData.localImage, fileMessageData.uuid)
                    } else {
                        mListener.onReSendFile(fileMessageData.localOmniImage, fileMessageData.uuid)
                    }
                } else {
                    // A row without an error opens the picture full screen.
                    openExpandedImage(fileMessageData)
                }
            }
        }
    }

    private inner class ClientTextViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        val messageView: TextView = view.findViewById<View>(R.id.client_message_textview) as TextView
        val bubble: View = view.findViewById(R.id.bubble_layout)

        /**
         * Only rows in the error state react, and other taps do nothing. The uuid comes from the
         * text data, the same key that findItem and onSendMessageError match on.
         */
        override fun onClick(view: View) {
            val messageDisplay = getItemSafe(adapterPosition)
            if (messageDisplay != null && messageDisplay.isSendingError()) {
                messageDisplay.setSendingError(false)
                moveItem(adapterPosition, messageList.size - 1)
                mListener.onReSendMessage((messageDisplay.getData() as TextMessageData).getUUID())
            }
        }

        init {
            bubble.setOnClickListener(this)
            view.setPadding(
                (ScreenUtils.getWidth(mContext) - mContext.resources.getDimensionPixelSize(
                    R.dimen.chat_padding_out
                ) * 2) / 100 * 20,
                0,
                mContext.resources.getDimensionPixelOffset(R.dimen.chat_padding_out),
                0
            )
            messageView.setTextColor(mOmnichatDesign.getOutcomingMessageTextColor())
        }
    }

    /**
     * Agent rows mirror the client padding: the outer padding is on the left and the 20% gap is on
     * the right.
     */
    private inner class AgentDateViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val dateView: TextView = view.findViewById<View>(R.id.agent_date_textview) as TextView

        init {
            view.setPadding(
                mContext.resources.getDimensionPixelOffset(R.dimen.chat_padding_out),
                0,
                (ScreenUtils.getWidth(mContext) - mContext.resources.getDimensionPixelSize(
                    R.dimen.chat_padding_out
                ) * 2) / 100 * 20,
                0
            )
        }
    }

    private inner class AgentFileViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val nameView: TextView = view.findViewById<View>(R.id.agent_name_textview) as TextView
        val fileView: TextView = view.findViewById<View>(R.id.agent_file_textview) as TextView
        val bubble: View = view.findViewById(R.id.bubble_layout)

        init {
            view.setPadding(
                mContext.resources.getDimensionPixelOffset(R.dimen.chat_padding_out),
                0,
                (ScreenUtils.getWidth(mContext) - mContext.resources.getDimensionPixelSize(
                    R.dimen.chat_padding_out
                ) * 2) / 100 * 20,
                0
            )
            // The name starts in the main background color, but bindAgentFile sets the agent name
            // color on every bind.
            nameView.setTextColor(mOmnichatDesign.getMainBackgroundColor())
            fileView.setTextColor(mOmnichatDesign.getIncomingMessageTextColor())

            val shape = GradientDrawable()
            shape.cornerRadius =
                mContext.resources.getDimensionPixelSize(R.dimen.bubble_radius).toFloat()
            shape.setColor(mOmnichatDesign.getIncomingMessageBubbleColor())
            bubble.background = shape
        }
    }

    private inner class AgentImageViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        val imageView: ImageView = view.findViewById<View>(R.id.agent_img_imageview) as ImageView
        val nameView: TextView = view.findViewById<View>(R.id.agent_name_textview) as TextView
        val bubble: View = view.findViewById(R.id.bubble_layout)

        init {
            imageView.setOnClickListener(this)
            view.setPadding(
                mContext.resources.getDimensionPixelOffset(R.dimen.chat_padding_out),
                0,
                (ScreenUtils.getWidth(mContext) - mContext.resources.getDimensionPixelSize(
                    R.dimen.chat_padding_out
                ) * 2) / 100 * 20,
                0
            )
            // The name color set here is also replaced by the agent name color in bindAgentImage.
            nameView.setTextColor(mOmnichatDesign.getMainBackgroundColor())

            val shape = GradientDrawable()
            shape.cornerRadius =
                mContext.resources.getDimensionPixelSize(R.dimen.bubble_radius).toFloat()
            shape.setColor(mOmnichatDesign.getIncomingMessageBubbleColor())
            bubble.background = shape
        }

        /**
         * Agent images have no error state, so every tap on one opens it full screen.
         */
        override fun onClick(view: View) {
            getItemSafe(adapterPosition)?.run {
                openExpandedImage(getData() as FileMessageData)
            }
        }
    }

    private inner class AgentTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val nameView: TextView = view.findViewById<View>(R.id.agent_name_textview) as TextView
        val messageView: TextView = view.findViewById<View>(R.id.agent_message_textview) as TextView
        val bubble: View = view.findViewById(R.id.bubble_layout)

        init {
            view.setPadding(
                mContext.resources.getDimensionPixelOffset(R.dimen.chat_padding_out),
                0,
                (ScreenUtils.getWidth(mContext) - mContext.resources.getDimensionPixelSize(
                    R.dimen.chat_padding_out
                ) * 2) / 100 * 20,
                0
            )
            // bindAgentText replaces this name color with the agent name color on every bind; the
            // message color set here stays.
            nameView.setTextColor(mOmnichatDesign.getMainBackgroundColor())
            messageView.setTextColor(mOmnichatDesign.getIncomingMessageTextColor())

            val shape = GradientDrawable()
            shape.cornerRadius =
                mContext.resources.getDimensionPixelSize(R.dimen.bubble_radius).toFloat()
            shape.setColor(mOmnichatDesign.getIncomingMessageBubbleColor())
            bubble.background = shape
        }
    }

    private inner class AgentInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val avatar: CircleImageView = view.findViewById<View>(R.id.agent_imageview) as CircleImageView
        val nameView: TextView = view.findViewById<View>(R.id.agent_name_textview) as TextView
        val infoView: TextView = view.findViewById<View>(R.id.agent_info_textview) as TextView

        /**
         * The avatar ring takes the main background color once; bindAgentInfo only changes the
         * image.
         */
        init {
            avatar.borderColor = mOmnichatDesign.getMainBackgroundColor()
        }
    }

    /**
     * onReSendMessage is used for failed text rows and for images that have a server path. The two
     * onReSendFile overloads carry a local file or an in-memory image together with the message
     * uuid.
     */
    interface ResendListener {
        fun onReSendFile(file: File, uuid: String)

        fun onReSendFile(image: ByteBufferImage, uuid: String)

        fun onReSendMessage(uuid: String)
    }

    companion object {
        /**
         * One formatter is shared by every adapter. Only the ASCII letters A to Z and a to z are
         * pattern letters, so the Cyrillic letter prints as-is between the date and the time.
         */
        private val dateFormat = SimpleDateFormat("dd MMMM yyyy в HH:mm")
    }
}

package ru.obretec.mobile.ebs.chat2

import android.content.Context
import app.auth.state.SessionState
import app.rx.Schedulers
import io.reactivex.Completable
import io.reactivex.Observable
import ru.obretec.mobile.ebs.support.SupportFacade
import ru.rt.omni_ui.core.OmniChat
import sdk.core.base.data.storage.api.KeyStorage
import java.util.concurrent.TimeUnit

/**
 * [ChatRepository] over the omnichannel chat client. The id of the last message read is kept in
 * [keyStorage] per account, so the unread flag survives restarts.
 */
class OmniChatRepository(
    private val context: Context,
    private val aboutInteractor: SupportFacade,
    private val appInteractor: SessionState,
    private val keyStorage: KeyStorage,
    private val schedulers: Schedulers
) : ChatRepository {

    private fun lastMessageKey() = LAST_MESSAGE_ID_KEY + appInteractor.account.value

    /**
     * The newest operator message id known to the client, 0 without a client or messages.
     */
    private fun newestAgentMessageId(): Long =
        OmniChat.getInstance()
            ?.messageHistory
            ?.filter { it.agentId != 0L }
            ?.maxOfOrNull { it.id }
            ?: 0L

    override fun initChat(): Completable =
        // The chat needs the user's identity; without it (no registration data) it cannot start.
        aboutInteractor.loadUserInfo()
            .ignoreElement()
            .andThen(Completable.fromAction {
                if (OmniChat.getInstance() == null) OmniChat.rebuildInstance(context)
            })
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())

    override fun observeUnread(): Observable<Boolean> =
        Observable.interval(0, UNREAD_CHECK_SECONDS, TimeUnit.SECONDS, schedulers.computation())
            .map { newestAgentMessageId() > keyStorage.getLong(lastMessageKey()) }
            .distinctUntilChanged()
            .observeOn(schedulers.ui())

    override fun stopService() {
        OmniChat.getInstance()?.stopService()
    }

    override fun saveLastMessageId() {
        keyStorage.putLong(lastMessageKey(), newestAgentMessageId()).save()
    }

    private companion object {
        const val LAST_MESSAGE_ID_KEY = "omni_chat.last_message_id."
        const val UNREAD_CHECK_SECONDS = 30L
    }
}

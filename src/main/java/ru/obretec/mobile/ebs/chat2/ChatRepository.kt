package ru.obretec.mobile.ebs.chat2

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Чат с поддержкой: its start, the unread-messages flag and the id of the last message read.
 */
interface ChatRepository {
    /**
     * Makes the chat client ready for the signed-in user.
     */
    fun initChat(): Completable

    /**
     * Emits whether an operator wrote after the last message the user saw; repeats while
     * subscribed.
     */
    fun observeUnread(): Observable<Boolean>

    fun stopService()

    /**
     * Remembers the newest message as read.
     */
    fun saveLastMessageId()
}

package ru.obretec.mobile.ebs.session

import io.reactivex.Observable

/**
 * Менеджер сессии
 * [events] - события сессии
 * [refreshSession] - обновляет сессию
 */
interface SessionManager {
    /**
     * Проверяет корректность сессии
     */
    fun refreshSession(): Boolean

    /**
     * Активность пользователя
     */
    val isActive: Boolean

    /**
     * Событие завершения сессии
     */
    val events: Observable<Unit>
}

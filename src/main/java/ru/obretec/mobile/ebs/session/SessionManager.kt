package ru.obretec.mobile.ebs.session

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
    fun isActive(): Boolean

    /**
     * Событие завершения сессии
     */
    val events: io.reactivex.Observable<Unit>
}

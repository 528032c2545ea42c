package app.registration.service

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import app.registration.model.RegistrationEvent
import app.registration.model.RegistrationResult
import app.registration.model.RegistrationStatus
import app.registration.model.UserInfo
import ru.obretec.ebs.security.skzi.api.CertificateInfo
import ru.obretec.ebs.security.skzi.api.CheckScope

/**
 * getUserInfo and getRegistrationStatus clear the cache before loading only when forceRefresh is
 * true, and cache the result only when updateCache is true; by default they keep the cache and
 * update it. clearCache resets it, and refreshRegistration sends a forced status update. Only
 * getRegistrationResult takes a key for caching the result; the Filtered and When variants take
 * just the filter. Events given to postEvent go into the pipeline returned by observeEvents.
 */
interface RegistrationRepository {

    /**
     * Признак наличия сертификата ключа подписи ЕБС
     */
    fun hasCertificate(key: String): Boolean

    /**
     * Признак наличия ключа подписи
     *
     * @return true, если ключ подписи существует, false - если отсутствует
     */
    fun hasKey(key: String): Boolean

    /**
     * Получение версии СКЗИ
     */
    fun getSkziVersion(): Single<String>

    /**
     * Получение сведений о сертификате
     */
    fun getCertificate(): Single<CertificateInfo>

    /**
     * Получение результата регистраци
     *
     * @param key Ключ для записи результата в кеш
     *
     * @param filter Фильтр для выполения проверок
     *
     * @return Резульат регистрации
     */
    fun getRegistrationResult(key: String, filter: (Set<CheckScope>) -> Boolean): Single<RegistrationResult>

    /**
     * Получение результата регистраци
     *
     * @param filter Фильтр для выполения проверок
     *
     * @return Резульат регистрации
     */
    fun getRegistrationResultFiltered(filter: (Set<CheckScope>) -> Boolean): Single<RegistrationResult>

    /**
     * Получение результата регистраци
     *
     * @param filter Фильтр для выполения проверок
     *
     * @return Резульат регистрации
     */
    fun getRegistrationResultWhen(filter: (Set<CheckScope>) -> Boolean): Single<RegistrationResult>

    /**
     * Получение данных учетной записи и регистрации текущего пользователя
     *
     * @param forceRefresh true, если нужно очистить кеш перед загрузкой сведений
     *
     * @param updateCache true, если нужно кешировать данные
     *
     * @return Информация об учетной записи пользователя
     */
    fun getUserInfo(forceRefresh: Boolean = false, updateCache: Boolean = true): Single<UserInfo>

    /**
     * Получение данных текущего состояния пользователя
     *
     * @param forceRefresh true, если нужно очистить кеш перед загрузкой сведений
     *
     * @param updateCache true, если нужно кешировать данные
     *
     * @return Данные текущего состояния пользователя
     */
    fun getRegistrationStatus(forceRefresh: Boolean = false, updateCache: Boolean = true): Single<RegistrationStatus>

    /**
     * Отправка принудительного обновления статуса регистрации
     */
    fun refreshRegistration(): Completable

    /**
     * Пайплайн событий регистрации
     */
    fun observeEvents(): Observable<RegistrationEvent>

    /**
     * Отправка события в пайплайн событий регистрации
     */
    fun postEvent(event: RegistrationEvent)

    /**
     * Пайплайн обновления статусо регистраци
     */
    fun observeRegistrationStatus(): Observable<RegistrationStatus>

    /**
     * Сброс кеша регистрации
     */
    fun clearCache(): Completable

    /**
     * Выполнение блока кода с СКЗИ
     *
     * @param block блок кода, требующий наличия СКЗИ
     */
    fun runWithSkzi(block: () -> Unit): Completable
}

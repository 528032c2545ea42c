package app.registration.remote

import io.reactivex.Single
import app.params.model.ParamsInfo
import app.registration.model.CompleteRegistrationResponse
import app.registration.model.NewRegistrationResponse
import app.registration.model.RegistrationStatus
import ru.obretec.ebs.common.esia.EsiaCompleteResult

/**
 * Registration runs in three steps. createRegistration returns the ESIA login URL and the URL ESIA
 * returns to. confirmRegistration is given that same response to confirm the ESIA login.
 * completeRegistration is given the ESIA authorization result. getRegistrationStatus takes the
 * local token that getToken returns. getCachedRegistrationStatus returns its value directly.
 */
interface RegistrationRemoteSource {

    /**
     * Возвращает токен авторизации текущего пользователя во внутренней системе
     */
    fun getToken(): String

    /**
     * Получение данных по регистрации из кеша
     */
    fun getCachedRegistrationStatus(): RegistrationStatus?

    /**
     * Получение данных регистрации пользователя
     *
     * @param token токен локальной авторизации пользователя
     *
     * @return данные регистрации
     */
    fun getRegistrationStatus(
        token: String,
        ignoreErrors: Boolean,
        cached: Boolean
    ): Single<RegistrationStatus>

    /**
     * Создание новой регистрации на базе ЕСИА
     *
     * @param params Собранные параметры для создания регистрации
     *
     * @return Ответ сервиса в случае успеха
     */
    fun createRegistration(params: ParamsInfo): Single<NewRegistrationResponse>

    /**
     * Подтверждение входа в ЕСИА
     *
     * @param esiaRegistration параметры регистрации, отданные при создании регистрации
     *
     * @return ответ сервиса в случае успеха
     */
    fun confirmRegistration(esiaRegistration: NewRegistrationResponse): Single<NewRegistrationResponse>

    /**
     * Завершение регистрации
     *
     * @param esiaResult результат авторизации в ЕСИА
     *
     * @return ответ сервиса в случае успеха
     */
    fun completeRegistration(esiaResult: EsiaCompleteResult): Single<CompleteRegistrationResponse>
}

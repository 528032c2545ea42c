package ru.obretec.ebs.security.skzi.api

import io.reactivex.Single
import okhttp3.ConnectionSpec
import java.io.InputStream
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Сервис работы с СКЗИ.
 */
interface SkziService {

    /**
     * Поток сертификатов, используемых СКЗИ.
     */
    val certificates: Single<CertificateInfo>

    /**
     * Мэнэджер сертификатов, используемых СКЗИ ([X509TrustManager]).
     */
    @get:Throws(KeyStoreException::class, NoSuchAlgorithmException::class)
    val trustManager: X509TrustManager

    /**
     * HTTP-клиент с настройками, используемыми СКЗИ.
     */
    val httpClient: ConnectionSpec

    /**
     * Поток контрольных сумм, используемых СКЗИ.
     */
    val checkSums: Single<CheckSumInfo>

    /**
     * Unlike isInitialized, readiness is delivered through the same wrapper type as setup,
     * register and verify.
     */
    val isReady: Single<Boolean>

    /**
     * Фабрика сокетов, используемых СКЗИ (см. [SSLSocketFactory]).
     */
    val socketFactory: SSLSocketFactory

    /**
     * Выполняет настройку СКЗИ с заданными параметрами.
     *
     * @param param настраиваемые параметры ([SetupSkziParam]).
     * @param withCas если задано значение true, включается загрузка корневых сертификатов (по умолчанию - не
     * включается).
     * @param withCheckSum если задано значение true, включается проверка контрольной суммы (по умолчанию - не
     * включается).
     * @param changeCheckSum обработчик смены контрольной суммы (по умолчанию - не задан).
     */
    fun setup(
        param: SetupSkziParam,
        withCas: Boolean = false,
        withCheckSum: Boolean = false,
        changeCheckSum: (() -> Unit)? = null
    ): Single<Boolean>

    /**
     * Проверяет целостность (неизменность) СКЗИ, переданного в качестве параметра [stream].
     * @return true, если целостность проверена успешно.
     */
    fun checkIntegrity(stream: InputStream): Single<Boolean>

    /**
     * @return true, если СКЗИ инициализировано.
     */
    fun isInitialized(): Boolean

    /**
     * Выполняет регистрацию СКЗИ с заданными параметрами.
     *
     * @param param параметры инициализации СКЗИ (см. [InitSkziParam]).
     * @param withCas если задано значение true, включается загрузка корневых сертификатов.
     * @param withCheckSum если задано значение true, включается проверка контрольной суммы.
     * @param changeCheckSum функция, принимающая набор областей проверки ([CheckScope]) и возвращающая решение.
     */
    fun register(param: InitSkziParam, withCas: Boolean, withCheckSum: Boolean, changeCheckSum: (Set<CheckScope>) -> Boolean): Single<Boolean>

    /**
     * Takes no parameters and reports its outcome through the same wrapper type as setup and
     * register.
     */
    fun verify(): Single<Boolean>
}

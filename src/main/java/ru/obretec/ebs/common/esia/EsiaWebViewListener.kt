package ru.obretec.ebs.common.esia

/** Слушатель событий по WebView ESIA */
interface EsiaWebViewListener {

    /** Обработка загрузки WebView Complete URL ESIA.
     *
     * @param url - адрес Complete ЕСИА
     * @return true, если это Complete URL ЕСИА
     */
    fun isEsiaCompleteUrl(url: String?): Boolean

    /** Обработка загрузки WebView Redirect URL ESIA.
     *
     * @param url - адрес Redirect ЕСИА
     * @return true, если это Redirect URL ЕСИА
     */
    fun isEsiaRedirectUrl(url: String?): Boolean

    /** Обработка получения ошибок при загрузки WebView. */
    fun onWebViewError(errorCode: Int, description: String?): Boolean

    /** Обработка получения ошибки по ESIA.
     *
     * @param url - адрес ошибки ЕСИА
     */
    fun onEsiaErrorUrl(url: String?)

    /** Обработка загрузки WebView Complete URL ESIA. */
    fun onEsiaCompleteUrl(url: String?)

    /** Обработка загрузки Redirect URL ESIA. */
    fun onEsiaRedirectUrl(url: String?)

    /** Обработка начала загрузки WebView. */
    fun onPageLoadStarted()

    /** Обработка завершения загрузки WebView. */
    fun onPageLoaded()

    /** Обработка видимости данных на WebView. */
    fun onPageVisible()

    /** Показ диалога с информацией об ошибке SSL при загрузке WebView. */
    fun showSslErrorDialog(titleResId: Int, messageResId: Int, actionMessageResId: Int, posButtonResId: Int, negButtonResId: Int, onPositiveClick: () -> Unit, onNegativeClick: () -> Unit)
}

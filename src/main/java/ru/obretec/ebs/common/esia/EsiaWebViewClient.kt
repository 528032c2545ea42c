/*
 * Routes WebView events from the ESIA login page to an EsiaWebViewListener, which is held through
 * a weak reference so the client does not keep it alive. Once the listener is collected, page
 * events are dropped, intercepted URLs load normally and SSL errors are cancelled. setupWebView
 * configures the WebView and installs a new client, and can clear all cookies first through
 * clearCookies. Page loads are checked in a fixed order: the ESIA error marker, then the complete
 * URL, then the redirect URL. SSL errors raise a dialog, and the answer is stored in sslDecision.
 */
package ru.obretec.ebs.common.esia

import timber.log.Timber
import ru.obretec.mobile.ebs.android.R
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.lang.ref.WeakReference

class EsiaWebViewClient(
    listener: EsiaWebViewListener
) : WebViewClient() {

    companion object {

        /**
         * Enables JavaScript and DOM storage. With clear set to true, all cookies are removed
         * before the client is attached.
         */
        @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt")
        fun setupWebView(
            context: Context,
            webView: WebView,
            listener: EsiaWebViewListener,
            clear: Boolean = false
        ) {
            val settings = webView.settings
            settings.javaScriptEnabled = true

            if (clear) {
                clearCookies(context)
            }

            // saveFormData is only switched off on versions before O.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                settings.saveFormData = false
            }

            settings.domStorageEnabled = true
            webView.isVerticalScrollBarEnabled = true
            // Each call creates a new client, so sslDecision starts at 0 for every setup.
            webView.webViewClient = EsiaWebViewClient(listener)
        }

        /**
         * Before Lollipop, the sync manager is created first and the synchronous removal is used.
         * Later versions start an asynchronous removal with an empty callback, so the cookies may
         * still exist when this returns. Any exception is only logged.
         */
        @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt")
        @Suppress("DEPRECATION")
        fun clearCookies(context: Context) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(context)
                    CookieManager.getInstance().removeAllCookie()
                } else {
                    CookieManager.getInstance().removeAllCookies { }
                }
            } catch (exception: Exception) {
                Timber.e(exception)
            }
        }
    }

    /** Ссылка на слушателя для получения событий по WebView ESIA. */
    private val listenerRef = WeakReference(listener)

    /** Решение по ошибке SSL: 0 - не принято, 1 - продолжить, иначе - отменить. */
    private var sslDecision = 0

    /**
     * A null URL gives false. The marker may appear anywhere in the URL string.
     */
    private fun hasEsiaErrorDescription(url: String?): Boolean {
        return url?.contains("error_description=ESIA-007004") ?: false
    }

    /**
     * Returns true only when a listener is present and reports the error as handled. Callers then
     * skip the default WebViewClient handling.
     */
    private fun handleReceivedError(errorCode: Int, description: String?): Boolean {
        return listenerRef.get()?.onWebViewError(errorCode, description) ?: false
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        listenerRef.get()?.onPageVisible()
    }

    /**
     * When the error is null, the listener receives code 0 and a null description.
     */
    @TargetApi(23)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val errorCode = error?.errorCode ?: 0
        val description = error?.description?.toString()
        if (!handleReceivedError(errorCode, description)) {
            super.onReceivedError(view, request, error)
        }
    }

    /**
     * Older callback variant with the same listener-first routing.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        if (!handleReceivedError(errorCode, description)) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listenerRef.get()?.onPageLoadStarted()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        listenerRef.get()?.onPageLoaded()
    }

    /**
     * Every SSL error is logged before any decision is made.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Timber.e(EsiaSslNotValidException())

        // Both 0 (no answer yet) and 1 (continued earlier) show the dialog again. Only -1, set
        // after a cancel, skips it.
        when (sslDecision) {
            0, 1 -> {
                // A null error or an unmapped primary error code falls back to the default
                // message.
                val resId = when (error?.primaryError) {
                    SslError.SSL_UNTRUSTED -> R.string.error_ssl_msg_untrusted
                    SslError.SSL_EXPIRED -> R.string.error_ssl_msg_expired
                    SslError.SSL_IDMISMATCH -> R.string.error_ssl_msg_dmismatch
                    SslError.SSL_NOTYETVALID -> R.string.error_ssl_msg_notyetvalid
                    else -> R.string.error_ssl_msg_default
                }

                // Each button callback stores the decision and then proceeds or cancels the
                // handler. If the listener is gone, the elvis branch cancels the request at once.
                listenerRef.get()?.showSslErrorDialog(
                    R.string.error_ssl_title,
                    resId,
                    R.string.error_ssl_action_message,
                    R.string.error_ssl_action_continue,
                    R.string.error_ssl_action_cancel,
                    { sslDecision = 1; handler?.proceed() },
                    { sslDecision = -1; handler?.cancel() }
                ) ?: handler?.cancel()
            }
            else -> {
                // After one cancel, every later SSL error on this client is cancelled without
                // asking.
                handler?.cancel()
            }
        }
    }

    /**
     * Returning true stops the WebView from loading a URL the listener has taken. The error check
     * runs first, so a URL containing the ESIA-007004 marker goes to onEsiaErrorUrl even if it
     * would also count as a complete URL.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        return when {
            hasEsiaErrorDescription(url) -> {
                listenerRef.get()?.onEsiaErrorUrl(url)
                true
            }
            // The weak reference is read again for each check. If the listener has been collected,
            // the check yields false and the URL loads normally.
            listenerRef.get()?.isEsiaCompleteUrl(url) == true -> {
                listenerRef.get()?.onEsiaCompleteUrl(url)
                true
            }
            listenerRef.get()?.isEsiaRedirectUrl(url) == true -> {
                listenerRef.get()?.onEsiaRedirectUrl(url)
                true
            }
            else -> false
        }
    }

    /**
     * Legacy String overload that must branch in the same order as the request-based overload
     * above.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return when {
            hasEsiaErrorDescription(url) -> {
                listenerRef.get()?.onEsiaErrorUrl(url)
                true
            }
            listenerRef.get()?.isEsiaCompleteUrl(url) == true -> {
                listenerRef.get()?.onEsiaCompleteUrl(url)
                true
            }
            listenerRef.get()?.isEsiaRedirectUrl(url) == true -> {
                listenerRef.get()?.onEsiaRedirectUrl(url)
                true
            }
            else -> false
        }
    }
}

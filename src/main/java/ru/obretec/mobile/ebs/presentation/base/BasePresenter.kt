package ru.obretec.mobile.ebs.presentation.base

import android.os.Handler
import android.os.Looper
import moxy.MvpPresenter
import ru.obretec.ebs.security.skzi.api.ChangeCheckSumException
import ru.obretec.ebs.security.skzi.api.CheckScope
import ru.obretec.ebs.security.skzi.api.StageState
import ru.obretec.mobile.ebs.core.component.navigation.NavigationAction
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler

internal open class BasePresenter<T : BaseView> : MvpPresenter<T>() {
  /**
   * This holds the subscriptions added through addToContainer. onDestroy handles all of them
   * together.
   */
  private val subscriptions: i.a.u.a = i.a.u.a()
  private val subscriptionsByKey = HashMap<String, i.a.u.b>()

  // Always reports a checksum change and opens the error screen on the main thread.
  protected fun checkChecksums(
    router: Router,
    errorHandler: ErrorHandler,
    allowRetry: Boolean,
    checkSumTypes: Set<CheckScope>,
  ): Boolean {
    StageState.markActive()
    // The screen is posted to the main looper, so this can be called from any thread. The method
    // returns before the screen opens.
    Handler(Looper.getMainLooper()).post {
      errorHandler.openBaseErrorScreen(
        router,
        ChangeCheckSumException(checkSumTypes.joinToString()),
        allowRetry,
        navigationAction = NavigationAction.NAVIGATE_TO
      )
    }
    return true
  }

  protected fun i.a.u.b.addToContainer() {
    subscriptions.b(this)
  }

  fun clearSubscriptions() {
    subscriptions.d()
  }

  /**
   * Any earlier subscription under the same key is cancelled first, so each key keeps at most one.
   */
  protected fun i.a.u.b.addSubscribe(key: String) {
    cancelSubscription(key)
    subscriptionsByKey[key] = this
  }

  fun cancelSubscription(key: String) {
    // Cancelling an unknown key does nothing.
    subscriptionsByKey[key]?.let { subscription ->
      subscription.j()
      subscriptionsByKey.remove(key)
    }
  }

  fun cancelAllSubscriptions() {
    subscriptionsByKey.forEach { (_, subscription) ->
      subscription.j()
    }
    subscriptionsByKey.clear()
  }


  /**
   * Both containers are handled before super.onDestroy runs.
   */
  override fun onDestroy() {
    subscriptions.j()
    cancelAllSubscriptions()
    super.onDestroy()
  }
}

/*
 * Gives presenters two ways to own Rx subscriptions: an unkeyed CompositeDisposable, and a map
 * where a new subscription disposes and replaces the one under the same key. onDestroy disposes
 * both before the base Moxy cleanup. checkChecksums marks the stage active and posts an error
 * screen to the main looper.
 */
package ru.obretec.mobile.ebs.presentation.base

import android.os.Handler
import android.os.Looper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import ru.obretec.ebs.security.skzi.api.ChangeCheckSumException
import ru.obretec.ebs.security.skzi.api.CheckScope
import ru.obretec.ebs.security.skzi.api.StageState
import ru.obretec.mobile.ebs.core.component.navigation.NavigationAction
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler

open class BasePresenter<T : BaseView> : MvpPresenter<T>() {
  /**
   * This holds the subscriptions added through addToContainer / addToComposite. onDestroy handles all of them
   * together.
   */
  private val subscriptions: CompositeDisposable = CompositeDisposable()
  private val subscriptionsByKey = HashMap<String, Disposable>()

  // Always reports a checksum change and opens the error screen on the main thread.
  protected fun checkChecksums(
    router: Router,
    errorHandler: ErrorHandler,
    allowRetry: Boolean,
    checkSumTypes: Set<CheckScope>,
  ): Boolean {
    StageState.markActive()
    Handler(Looper.getMainLooper()).post {
      errorHandler.openBaseErrorScreen(
        router,
        ChangeCheckSumException(checkSumTypes.joinToString()),
        allowRetry,
        navigation = NavigationAction.NAVIGATE_TO
      )
    }
    // Returns true whatever the scopes, after only posting the screen, which opens later on the
    // main thread.
    return true
  }

  protected fun Disposable.addToContainer() {
    subscriptions.add(this)
  }

  @JvmName("addToCompositeExt")
  protected fun Disposable.addToComposite() = addToContainer()

  protected fun addToComposite(subscription: Disposable) = subscription.addToContainer()

  fun clearSubscriptions() {
    // clear disposes the current subscriptions but keeps the container usable, unlike the dispose
    // in onDestroy, after which RxJava disposes anything added at once.
    subscriptions.clear()
  }

  protected fun Disposable.addSubscribe(key: String) {
    // Disposes any earlier subscription under this key first, so each key holds at most one live
    // subscription.
    cancelSubscription(key)
    subscriptionsByKey[key] = this
  }

  @JvmName("addSubscriptionExt")
  protected fun Disposable.addSubscription(key: String) = addSubscribe(key)

  protected fun addSubscription(subscription: Disposable, key: String) = subscription.addSubscribe(key)

  fun cancelSubscription(key: String) {
    subscriptionsByKey[key]?.let { subscription ->
      subscription.dispose()
      subscriptionsByKey.remove(key)
    }
  }

  fun cancelAllSubscriptions() {
    // The map is cleared only after the loop, because removing entries while iterating over it
    // would fail.
    subscriptionsByKey.forEach { (_, subscription) ->
      subscription.dispose()
    }
    subscriptionsByKey.clear()
  }


  override fun onDestroy() {
    subscriptions.dispose()
    cancelAllSubscriptions()
    super.onDestroy()
  }
}

/*
 * Queues push tokens and sends changed ones to the server for the current session. Tokens enter a
 * serialized subject from showPushToken or from a Firebase lookup that close schedules. The
 * pipeline built in init drops unusable requests and passes the rest to sendPushToken, which
 * compares each token with the stored one and sends any difference through the repository. A
 * failed send comes back as a RETRY request, which init feeds into the subject again.
 */
package app.push.presenter

import timber.log.Timber
import app.auth.state.SessionState
import app.model.empty.isEmpty
import app.rx.Schedulers
import app.rx.adaptObservable
import app.rx.adaptSingle
import app.push.model.PushToken
import app.push.model.PushTokenChange
import app.push.model.PushTokenRequest
import app.push.model.PushTokenState
import app.push.model.toNone
import app.push.model.toRetry
import app.push.repository.PushRepository
import app.push.util.isEmpty
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class PushPresenter(
  private val pushRepository: PushRepository,
  private val schedulers: Schedulers,
  private val appInteractor: SessionState
) : PushView
{
  private val tokenSubject = PublishSubject.create<PushTokenRequest>()

  // All emissions go through this wrapper so that calls from different threads are serialized.
  private val tokenSink = tokenSubject.toSerialized()

  // This subscription is never disposed, so it lasts as long as the presenter. If an error reaches
  // it, IgnoreErrors swallows the error but the stream still ends, and later tokens go nowhere.
  init {
    observeRequests()
      .flatMapSingle { request: PushTokenRequest ->
        if (request.state == PushTokenState.NONE
          || request.token.isEmpty()
          || request.retryCount > 3
        ) {
          // NONE results end here, since only RETRY results are queued again below. Requests with
          // retryCount above 3 also stop here.
          Single.just(request.toNone())
        } else {
          when {
            // A NEW request is sent at once. flatMapSingle can run several requests at the same
            // time, so their results may finish out of order.
            request.state != PushTokenState.RETRY ->
              sendPushToken(request)

            // повторная попытка отправки через 10 секунд
            else ->
              Single.timer(10L, TimeUnit.SECONDS)
                .flatMap {
                  sendPushToken(request)
                }
          }
        }
      }
      .adaptObservable()
      .subscribeOn(schedulers.io())
      .observeOn(schedulers.io())
      .subscribe({ request ->
        if (request.state == PushTokenState.RETRY) {
          // The failed request is queued again, and on its next pass it takes the delayed branch.
          tokenSink.onNext(request)
        }
      }, IgnoreErrors)
  }

  private fun observeRequests(): Observable<PushTokenRequest> = tokenSubject

  private fun sendPushToken(request: PushTokenRequest): Single<PushTokenRequest> {
    // lastEvent is read when the Single is subscribed, so every attempt, retries included, sees
    // the current value.
    return Single.fromCallable { appInteractor.lastEvent }
      .flatMap { programId ->
        when {
          // With no program id there is no one to link the token to, so the request is dropped and
          // not retried.
          programId.isEmpty() -> Single.just(request.toNone())
          else -> {
            Single.fromCallable { pushRepository.getStoredToken() }
              .flatMap { prevPushToken ->
                if (prevPushToken == request.token) {
                  Single.just(request.toNone())
                } else {
                  val pushHashChange = PushTokenChange(
                    newToken = request.token,
                    oldToken = prevPushToken
                  )
                  pushRepository.sendHash(programId.value, pushHashChange)
                    .flatMap { Single.just(request.toNone()) }
                    .adaptSingle()
                    .doOnSuccess {
                      // The token is saved only after the server accepts it. A failed send leaves
                      // the old token stored, so the next attempt still sees a difference.
                      pushRepository.saveToken(request.token)
                    }
                    .onErrorResumeNext(Function<Throwable, SingleSource<out PushTokenRequest>> {
                      // Any error from sending or saving becomes a RETRY request instead of ending
                      // the pipeline.
                      Single.just(request.toRetry())
                    })
                }
              }
          }
        }
      }
      .subscribeOn(schedulers.io())
  }

  private object IgnoreErrors : Consumer<Throwable>
  {
    override fun accept(t: Throwable) {}
  }

  private fun scheduleAction(
    timeout: Long,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    action: () -> Unit
  ): Disposable {

    return Observable.timer(timeout, TimeUnit.MILLISECONDS)
      .subscribeOn(schedulers.io())
      .observeOn(schedulers.io())
      .subscribe(InvokeAction(action))
  }

  // Adapts a Kotlin lambda to an Rx Consumer and ignores the timer's tick value.
  private class InvokeAction(private val action: () -> Unit) : Consumer<Long>
  {
    override fun accept(p0: Long) {
      action()
    }
  }

  override fun showPushToken(pushToken: PushToken) {
    // A token from the view starts as NEW and is sent without delay.
    tokenSink.onNext(PushTokenRequest(pushToken, PushTokenState.NEW))
  }

  /** Через 5 секунд запрашиваем токен Firebase и ставим его в очередь на отправку. */
  override fun close() {
    scheduleAction(5000L) {
      try {
        val instanceId = FirebaseInstanceId.getInstance()

        // The Firebase task finishes asynchronously. A failed lookup is dropped silently, and a
        // successful one is queued as NEW.
        instanceId.instanceId.addOnCompleteListener { task ->
          if (!task.isSuccessful) return@addOnCompleteListener

          tokenSink.onNext(
            PushTokenRequest(PushToken(task.result?.token ?: ""), PushTokenState.NEW))
        }
      } catch (e: Exception) {
        Timber.e(e)
      }
    }
  }
}

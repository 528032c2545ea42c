/*
 * Presents the support rating screen. The view stores a rating first, and sendEstimate then sends
 * it through the support facade together with an estimate converted from its argument. The view
 * shows loading while the request runs, and failures reach the error handler as retryable errors.
 */
package ru.obretec.mobile.ebs.presentation.support

import moxy.InjectViewState
import ru.obretec.mobile.ebs.support.SupportFacade
import ru.obretec.mobile.ebs.support.model.contact.RatingValue
import ru.obretec.mobile.ebs.support.model.contact.SupportRating
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2

@InjectViewState
class SupportEstimatePresenter(private val router: Router, private val aboutInteractor: SupportFacade, private val errorHandler: ErrorHandler2) : BasePresenter<SupportEstimateView>() {
    /**
     * Stays 0 until setRating is called, and in that case 0 is the value sent.
     */
    private var rating: Int = 0

    fun goBack() {
        router.back()
    }

    fun setRating(rating: Int) {
        this.rating = rating
    }

    fun sendEstimate(rating: Float) {
        // When RatingValue.of returns null, nothing is sent and the view is not told.
        val supportEstimate = RatingValue.of(rating)
        if (supportEstimate != null) {
            val disposable = aboutInteractor.sendFeedback(SupportRating(this.rating, supportEstimate))
                    .doOnSubscribe(io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> { viewState.showLoading(true) })
                    .doFinally(io.reactivex.functions.Action { viewState.showLoading(false) })
                    .subscribe(EmptyConsumer, io.reactivex.functions.Consumer<Throwable> { e -> errorHandler.showRetryableError(viewState, e) })
            disposable.addToContainer()
        }
    }
}

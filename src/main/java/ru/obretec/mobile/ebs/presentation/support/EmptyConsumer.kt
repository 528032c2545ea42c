/*
 * Success callback for feedback sends that ignores the response, so only errors and the loading
 * state are handled.
 */
package ru.obretec.mobile.ebs.presentation.support

import io.reactivex.functions.Consumer
import ru.obretec.mobile.ebs.support.model.contact.FeedbackResponse

internal object EmptyConsumer : Consumer<FeedbackResponse> {
    override fun accept(s: FeedbackResponse?) {
        // do nothing
    }
}

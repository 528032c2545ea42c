package ru.obretec.mobile.ebs.presentation.support

import i.a.v.d
import ru.obretec.mobile.ebs.domain.model.support.FeedbackResponse

/**
 * A successful response needs no handling, and one stateless instance serves every subscription.
 */
internal object EmptyConsumer : d<FeedbackResponse> {
    override fun e(s: FeedbackResponse?) {
        // do nothing
    }
}

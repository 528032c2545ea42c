/*
 * Fallback for onErrorReturn that drops any error from the sections fetch and yields an empty list
 * instead.
 */
package ru.obretec.mobile.ebs.stories.repository

import io.reactivex.functions.Function
import ru.obretec.mobile.ebs.stories.dto.StoriesSection

/**
 * Returns empty list of [StoriesSection] on error.
 */
internal object EmptySectionsOnError : Function<Throwable, List<StoriesSection>> {

    @Throws(Throwable::class)
    override fun apply(t: Throwable): List<StoriesSection> = listOf()
}

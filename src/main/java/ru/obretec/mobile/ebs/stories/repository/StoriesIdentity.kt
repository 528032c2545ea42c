/*
 * Returns the list unchanged, so flatMapIterable can flatten the local and remote story lists into
 * single items.
 */
package ru.obretec.mobile.ebs.stories.repository

import io.reactivex.functions.Function
import ru.obretec.mobile.ebs.model.entity.stories.Story

/**
 * Identity function for [Story].
 */
internal object StoriesIdentity : Function<List<Story>, List<Story>> {

    @Throws(Throwable::class)
    override fun apply(t: List<Story>): List<Story> = t
}

/*
 * Returns the list unchanged, so flatMapIterable can emit each section of a fetched list as its
 * own item.
 */
package ru.obretec.mobile.ebs.stories.repository

import io.reactivex.functions.Function
import ru.obretec.mobile.ebs.stories.dto.StoriesSection

/**
 * Identity function for [StoriesSection].
 */
internal object SectionsIdentity : Function<List<StoriesSection>, List<StoriesSection>> {

    @Throws(Throwable::class)
    override fun apply(t: List<StoriesSection>): List<StoriesSection> = t
}

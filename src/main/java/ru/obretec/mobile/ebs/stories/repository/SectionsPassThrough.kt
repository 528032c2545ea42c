/*
 * Returns the cached list unchanged, so flattenAsObservable emits its sections one at a time for
 * reprocessing.
 */
package ru.obretec.mobile.ebs.stories.repository

import io.reactivex.functions.Function
import ru.obretec.mobile.ebs.stories.dto.StoriesSection

/**
 * Identity function for [StoriesSection].
 */
internal object SectionsPassThrough : Function<List<StoriesSection>, List<StoriesSection>> {

  @Throws(Throwable::class)
  override fun apply(o: List<StoriesSection>): List<StoriesSection> = o
}

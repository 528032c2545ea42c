package ru.obretec.mobile.ebs.stories.repository

import io.reactivex.functions.Function
import ru.obretec.mobile.ebs.model.entity.stories.Story

/**
 * Returns empty list of [Story] on error.
 */
internal object EmptyStoriesOnError : Function<Throwable, List<Story>> {

  /**
   * Used by fetchServices, so a remote failure leaves only the local stories.
   */
  @Throws(Throwable::class)
  override fun apply(t: Throwable): List<Story> = listOf<Story>()
}

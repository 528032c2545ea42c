/*
 * Sort key returning a section's sort field, the tie-breaker in the first-launch ordering.
 */
package ru.obretec.mobile.ebs.stories.repository

import ru.obretec.mobile.ebs.stories.dto.StoriesSection

internal object SectionOrderMapper : (StoriesSection) -> Int {

    fun getOrder(it: StoriesSection): Int {
        return it.sort
    }

    override fun invoke(p1: StoriesSection): Int = getOrder(p1)
}

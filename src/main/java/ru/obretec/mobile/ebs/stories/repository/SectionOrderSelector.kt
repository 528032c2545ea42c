/*
 * Sort key returning a section's sort field, the last tie-breaker after read state and remoteness.
 */
package ru.obretec.mobile.ebs.stories.repository

import ru.obretec.mobile.ebs.stories.dto.StoriesSection

internal object SectionOrderSelector : (StoriesSection) -> Int {

    fun getOrder(it: StoriesSection): Int {
        return it.sort
    }

    override fun invoke(p1: StoriesSection): Int = getOrder(p1)
}

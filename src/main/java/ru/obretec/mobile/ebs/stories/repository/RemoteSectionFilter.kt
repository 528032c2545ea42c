/*
 * Sort key that separates remote sections from local ones; in sortSections, local sections (false)
 * sort ahead of remote ones (true).
 */
package ru.obretec.mobile.ebs.stories.repository

import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.stories.dto.StoriesSectionType

internal object RemoteSectionFilter : (StoriesSection) -> Boolean {

    fun isRemote(it: StoriesSection): Boolean {
        return it.type == StoriesSectionType.REMOTE
    }

    override fun invoke(p1: StoriesSection): Boolean = isRemote(p1)
}

/*
 * Sort key that puts unread sections (isRead false) ahead of read ones after the first launch.
 */
package ru.obretec.mobile.ebs.stories.repository

import ru.obretec.mobile.ebs.stories.dto.StoriesSection

internal object VisibleSectionFilter : (StoriesSection) -> Boolean {

    fun isVisible(it: StoriesSection): Boolean {
        return it.isRead
    }

    override fun invoke(p1: StoriesSection): Boolean = isVisible(p1)
}

/*
 * Base for stories list entries; equal when both id and type match, whatever the subclass.
 */
package ru.obretec.mobile.ebs.stories.dto

abstract class StoriesItem {

    abstract val id: Int

    abstract val type: StoriesSectionType

    override fun equals(other: Any?): Boolean {
        return other != null && other is StoriesItem
                && this.id == other.id
                && this.type == other.type
    }

}

package ru.obretec.mobile.ebs.model.entity.stories

/**
 * The story last viewed in a section: count is that story's id, position its index in the
 * section. toString is the stored form that StoryIds.fromString reads back.
 */
data class StoryInfo(
    val sectionId: Int,
    val count: Int,
    val position: Int = 0,
    val timestamp: Long = System.currentTimeMillis()
) {

    override fun toString(): String = listOf(sectionId, count, position, timestamp).joinToString(SEPARATOR)

    companion object {
        const val SEPARATOR = ";"
    }
}

package ru.obretec.mobile.ebs.model.entity.stories

/**
 * Reads the stored form of StoryInfo. A value that does not parse gives an entry for section 0
 * with timestamp 0, which any new view of a real section replaces.
 */
object StoryIds {

    @JvmStatic
    fun fromString(value: String): StoryInfo {
        val parts = value.split(StoryInfo.SEPARATOR)
        return StoryInfo(
            sectionId = parts.getOrNull(0)?.toIntOrNull() ?: 0,
            count = parts.getOrNull(1)?.toIntOrNull() ?: 0,
            position = parts.getOrNull(2)?.toIntOrNull() ?: 0,
            timestamp = parts.getOrNull(3)?.toLongOrNull() ?: 0L
        )
    }
}

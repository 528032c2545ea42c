package ru.obretec.mobile.ebs.stories.dto

/**
 * Объект, хранящий инфу о загруженных сюжетах
 */
data class StoriesSectionEntity(
    val storiesSections: List<StoriesItem>,
    val error: Throwable?
)

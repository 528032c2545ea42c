/*
 * Section kinds; StoriesSection chooses one from the sign of its id.
 */
package ru.obretec.mobile.ebs.stories.dto

/**
 * Тип сюжета
 */
enum class StoriesSectionType {

    LOCAL,

    REMOTE,

    PLACEHOLDER

}

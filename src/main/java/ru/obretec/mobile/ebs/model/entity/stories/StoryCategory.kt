package ru.obretec.mobile.ebs.model.entity.stories

/**
 * The two local sections: -2 "why is it necessary" and -1 "how to use".
 */
enum class StoryCategory {
    WHY_IS_IT_NECESSARY,
    HOW_TO_USE
}

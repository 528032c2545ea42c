package ru.obretec.mobile.ebs.common.faq

import ru.obretec.mobile.ebs.support.model.about.FaqContent

/**
 * Строка FAQ: a category [title], or a question with its answer ([content]) that can be expanded.
 * [position] is the index within the category, -1 for its last question.
 */
data class FaqItem(
    val type: FaqItemType,
    val title: String = "",
    val content: FaqContent? = null,
    val position: Int = 0,
    var expanded: Boolean = false
)

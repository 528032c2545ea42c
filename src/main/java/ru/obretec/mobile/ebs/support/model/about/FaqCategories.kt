package ru.obretec.mobile.ebs.support.model.about

import com.google.gson.annotations.SerializedName

/**
 * Категории FAQ (GET rest/faq.list?type=mobile).
 */
data class FaqCategories(
    @SerializedName("categories")
    val categories: List<FaqCategory>? = null
)

/**
 * Категория FAQ: заголовок и вопросы с ответами.
 */
data class FaqCategory(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("contents")
    val contents: List<FaqContent>? = null
)

/**
 * Вопрос ([parentTitle]) и ответ ([childTitle]); both may hold escaped HTML.
 */
data class FaqContent(
    @SerializedName("parent_title")
    val parentTitle: String? = null,
    @SerializedName("child_title")
    val childTitle: String? = null
)

package ru.obretec.mobile.ebs.common.faq

/**
 * Вид строки FAQ; the ordinal is the adapter's view type.
 */
enum class FaqItemType {
    TITLE,
    ITEM,
    FOOTER
}

package ru.obretec.mobile.ebs.support.model.contact

/**
 * Оценка сотрудника поддержки [employeeId].
 */
data class SupportRating(
    val employeeId: Int,
    val rating: RatingValue
)

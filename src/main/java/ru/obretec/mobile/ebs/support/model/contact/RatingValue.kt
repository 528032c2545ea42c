package ru.obretec.mobile.ebs.support.model.contact

/**
 * Оценка работы поддержки, one to five stars.
 */
enum class RatingValue(val value: Int) {
    ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

    companion object {
        /**
         * The value for a RatingBar reading (rounded to whole stars), or null outside 1..5.
         */
        @JvmStatic
        fun of(rating: Float): RatingValue? {
            val stars = Math.round(rating)
            return values().firstOrNull { it.value == stars }
        }

        @JvmStatic
        fun of(rating: Int): RatingValue? = values().firstOrNull { it.value == rating }
    }
}

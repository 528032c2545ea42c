package app.timing

import java.util.concurrent.TimeUnit

/**
 * Класс - контейнер для данных о "сколько времени хранить?"
 */
object RetentionPeriods {

    /**
     * Both spans are 180 days, which is 15,552,000,000 ms.
     */
    fun getRetentionMillis(): Long = TimeUnit.DAYS.toMillis(180L)

    fun getExpiryMillis(): Long = TimeUnit.DAYS.toMillis(180L)

}

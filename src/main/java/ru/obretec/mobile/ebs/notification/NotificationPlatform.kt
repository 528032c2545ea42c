/*
 * Maps the platform a notification came from to its drawable icon resource; fromValue turns a
 * platform string into one of these constants.
 */
package ru.obretec.mobile.ebs.notification

import ru.obretec.mobile.ebs.android.R

enum class NotificationPlatform(val iconRes: Int) {
    IOS(R.drawable.v2_vd_ic_notification_platform_ios),
    ANDROID(R.drawable.v2_vd_ic_notification_platform_android),
    WEB(R.drawable.v2_vd_ic_notification_platform_web),
    /**
     * An Android resource ID of 0 is never valid, so NONE has no icon to show.
     */
    NONE(0);

    companion object {
        /**
         * Matching is exact and case-sensitive: "mobile.ios" gives IOS, but "Mobile.iOS", an empty
         * string or any other value gives NONE.
         */
        fun fromValue(value: String): NotificationPlatform = when (value) {
            "mobile.ios" -> IOS
            "mobile.android" -> ANDROID
            "web" -> WEB
            else -> NONE
        }
    }
}

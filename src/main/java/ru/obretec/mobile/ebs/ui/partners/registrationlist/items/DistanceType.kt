/*
 * Distance buckets for the partner list, each holding the string resource that its header row
 * shows as text.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist.items

import androidx.annotation.StringRes
import ru.obretec.mobile.ebs.android.R

enum class DistanceType(@StringRes val textRes: Int) {

    NEAR(R.string.partners_registration_list_near),
    LESS_THAN_20_KM(R.string.partners_registration_list_less_20_km),
    MORE_THAN_20_KM(R.string.partners_registration_list_more_20_km)
}

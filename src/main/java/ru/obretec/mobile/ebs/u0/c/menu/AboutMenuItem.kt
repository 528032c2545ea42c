/*
 * Menu entries for the about screen, each pairing a code from 0 to 5, in declaration order, with a
 * string resource for its title.
 */
package ru.obretec.mobile.ebs.u0.c.menu

import ru.obretec.mobile.ebs.android.R

enum class AboutMenuItem(val code: Int, val titleRes: Int) {
    WHY_IS_IT_NECESSARY(0, R.string.about_why_button_text),

    HOW_TO_USE(1, R.string.about_how_to_use_button_text),

    WHERE_UPDATE_BIOMETRICS(2, R.string.where_update_biometrics_menu),

    WHAT_SERVICES_WILL_BE_AVAILABLE(3, R.string.what_services_will_be_available_menu),

    DEMO_MODE(4, R.string.demo_menu),

    FAQ(5, R.string.about_faq_button_text);

}

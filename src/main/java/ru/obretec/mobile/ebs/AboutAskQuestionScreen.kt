/*
 * Navigation screen that opens ContactSupportFragment built from the optional supportInfo, and as
 * a data class it equals another screen with equal supportInfo.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.support.model.contact.SupportInfo
import ru.obretec.mobile.ebs.ui.support.ContactSupportFragment

/**
 * A null supportInfo is passed on unchanged to ContactSupportFragment.newInstance.
 */
data class AboutAskQuestionScreen(val supportInfo: SupportInfo? = null) : ru.terrakok.cicerone.android.support.SupportAppScreen() {
    override fun getFragment(): androidx.fragment.app.Fragment {
        return ContactSupportFragment.newInstance(supportInfo)
    }

    /**
     * Gives the MainAboutAskQuestion label instead of the class name.
     */
    override fun toString(): String {
        return "MainAboutAskQuestion(supportInfo=$supportInfo)"
    }
}

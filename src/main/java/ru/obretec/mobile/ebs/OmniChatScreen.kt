/*
 * Singleton Cicerone screen tagged with ScreenMarker whose getFragment returns a new
 * OmniChatFragment from newInstance.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.omni_chat.OmniChatFragment

object OmniChatScreen : ru.terrakok.cicerone.android.support.SupportAppScreen(), ScreenMarker {
    override fun getFragment(): OmniChatFragment {
        return OmniChatFragment.newInstance()
    }
}

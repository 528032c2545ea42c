package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.omni_chat.OmniChatFragment

/**
 * Takes no arguments, so one shared instance serves every use of this screen.
 */
object OmniChatScreen : n.b.a.h.a.c(), ScreenMarker {
    override fun c(): OmniChatFragment {
        return OmniChatFragment.create()
    }
}

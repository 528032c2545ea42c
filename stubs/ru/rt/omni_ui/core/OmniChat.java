// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): the client's single instance.
package ru.rt.omni_ui.core;

import android.content.Context;

public final class OmniChat {
    private static OmniChatService instance;

    private OmniChat() {}

    /** The live client, or null before [rebuildInstance]. */
    public static synchronized OmniChatService getInstance() { return instance; }

    /** Makes a fresh client (dropping the old one) and returns it. */
    public static synchronized OmniChatService rebuildInstance(Context context) {
        if (instance != null) instance.stopService();
        instance = new OmniChatService();
        return instance;
    }
}

// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): the client's single instance.
// The chat server's address is a setting, as the app's BuildConfig reads its own: the system property
// ebs.chat.url (or the variable EBS_CHAT_URL), else the app backend's address (ebs.api.url) + "chat/",
// where the stand-in server (stubs/server, ChatServer.java) serves it.
package ru.rt.omni_ui.core;

import android.content.Context;

public final class OmniChat {
    private static OmniChatService instance;

    private OmniChat() {}

    /** The live client, or null before [rebuildInstance]. */
    public static synchronized OmniChatService getInstance() { return instance; }

    static String chatUrl() {
        String url = setting("ebs.chat.url");
        if (url.isEmpty()) {
            String api = setting("ebs.api.url");
            url = api.isEmpty() ? "" : (api.endsWith("/") ? api : api + "/") + "chat/";
        }
        return url.isEmpty() || url.endsWith("/") ? url : url + "/";
    }

    private static String setting(String name) {
        String value = System.getProperty(name);
        if (value == null) value = System.getenv(name.toUpperCase(java.util.Locale.ROOT).replace('.', '_'));
        return value == null ? "" : value.trim();
    }

    /** Makes a fresh client (dropping the old one) and returns it. */
    public static synchronized OmniChatService rebuildInstance(Context context) {
        if (instance != null) instance.stopService();
        instance = new OmniChatService(context, chatUrl());
        return instance;
    }
}

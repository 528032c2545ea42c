// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): sign-in callbacks.
package ru.rt.omni_ui.core;

public interface OmniChatAuthHandler {
    void onAuthSuccess();
    void onAuthError(Throwable throwable);
    void onAuthChatAvailableError(Throwable throwable);
}

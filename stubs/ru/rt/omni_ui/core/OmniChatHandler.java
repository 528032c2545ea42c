// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): chat event callbacks.
package ru.rt.omni_ui.core;

import java.util.List;
import ru.rt.omni_ui.core.model.Agent;
import ru.rt.omni_ui.core.model.Message;
import ru.rt.omni_ui.core.model.State;
import ru.rt.omni_ui.core.model.Token;

public interface OmniChatHandler {
    void onAgentChanged(Agent agent);
    void onAgentTyping();
    void onStateChanged(State state);
    void onCSIReceiver();
    void onReceiveNewToken(Token token);
    void onErrorSocketConnection(Throwable throwable);
    void onErrorSocketReConnection(Throwable throwable);
    void onError(Exception exception);
    void onHistoryUpdate(List<Message> list);
    void onMessageReceived(Message message);
    void showImageMessage(Message message);
    void sendMessageComplete(Message message);
    void sendMessageError(Throwable throwable, String messageUUID);
    void sendFileError(Throwable throwable, Message message);
    void onSubscribePushComplete();
    void onSubscribePushError(Throwable throwable);
    void onUnsubscribePushComplete();
    void onUnsubscribePushError(Throwable throwable);
}

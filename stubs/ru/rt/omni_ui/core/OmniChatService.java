// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): the chat client.
// The real client talks to an outside chat server over HTTP and a WebSocket; no server is configured
// here, so this one keeps the conversation in memory: sign-in succeeds, no operator is online, sent
// messages are confirmed and kept as history. Callbacks arrive on the main thread, as from a socket.
package ru.rt.omni_ui.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import ru.rt.omni_ui.core.model.FileMessageData;
import ru.rt.omni_ui.core.model.Message;
import ru.rt.omni_ui.core.model.MessageData;
import ru.rt.omni_ui.core.model.State;
import ru.rt.omni_ui.core.model.Token;
import ru.rt.omni_ui.data.ByteBufferImage;

public class OmniChatService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Message> messageHistory = new ArrayList<>();
    private OmniChatHandler handler;
    private boolean serviceState;
    private State chatState = new State(false);
    private boolean notificationEnabled;
    private String pushToken = "";
    private Token token;
    private int lastCsiRating;
    private long nextId = 1;

    private void post(Runnable action) { mainHandler.post(action); }

    /** Signs in; without a server the session is local and always available. */
    public void auth(final OmniChatAuthHandler authHandler) {
        serviceState = true;
        if (authHandler != null) post(authHandler::onAuthSuccess);
    }

    public void saveChatParams(Context context) {}

    public void setHandler(OmniChatHandler handler) { this.handler = handler; }

    public void subscribePush(String pushToken) {
        this.pushToken = pushToken == null ? "" : pushToken;
        notificationEnabled = true;
        post(() -> { if (handler != null) handler.onSubscribePushComplete(); });
    }

    public void stopService() { serviceState = false; }

    public void saveToken(Context context, Token token) { this.token = token; }

    public void sendTyping() {}

    public void sendCSIPacket(int rating) { lastCsiRating = rating; }

    /** Pages of history older than [id]; the whole local history is one page. */
    public void getMessageHistory(int id) {
        final List<Message> page = new ArrayList<>();
        synchronized (messageHistory) {
            for (Message message : messageHistory) {
                if (id <= 0 || message.getId() < id) page.add(message);
            }
        }
        post(() -> { if (handler != null) handler.onHistoryUpdate(page); });
    }

    private void store(final Message message) {
        synchronized (messageHistory) {
            message.setId(nextId++);
            if (message.getTime() == 0) message.setTime(System.currentTimeMillis());
            messageHistory.add(message);
        }
        post(() -> { if (handler != null) handler.sendMessageComplete(message); });
    }

    public void sendTextMessage(Message message) { store(message); }

    private Message fileMessage(FileMessageData data) {
        data.uuid = UUID.randomUUID().toString();
        Message message = new Message();
        List<MessageData> parts = new ArrayList<>();
        parts.add(data);
        message.setData(parts);
        return message;
    }

    public void sendFileMessage(File file) {
        FileMessageData data = new FileMessageData();
        data.setLocalImage(file);
        data.setMediaUrl(file.getName());
        data.setMediaUrlPath(file.getAbsolutePath());
        store(fileMessage(data));
    }

    public void sendFileMessage(ByteBufferImage image) {
        FileMessageData data = new FileMessageData();
        data.setLocalOmniImage(image);
        data.setMediaUrl(image.getName());
        store(fileMessage(data));
    }

    private Message find(String uuid) {
        synchronized (messageHistory) {
            for (Message message : messageHistory) {
                for (MessageData part : message.getData()) {
                    if (part.getUUID().equals(uuid)) return message;
                }
            }
        }
        return null;
    }

    public void reSendTextMessage(final String uuid) {
        final Message message = find(uuid);
        post(() -> {
            if (handler == null) return;
            if (message != null) handler.sendMessageComplete(message);
            else handler.sendMessageError(new IllegalStateException("No message " + uuid), uuid);
        });
    }

    public void reSendFileMessage(File file, String uuid) {
        if (find(uuid) == null) sendFileMessage(file); else reSendTextMessage(uuid);
    }

    public void reSendFileMessage(ByteBufferImage image, String uuid) {
        if (find(uuid) == null) sendFileMessage(image); else reSendTextMessage(uuid);
    }

    public boolean isNotificationEnabled() { return notificationEnabled; }
    public String getPushToken() { return pushToken; }
    public boolean getServiceState() { return serviceState; }
    public State getChatState() { return chatState; }
    public List<Message> getMessageHistory() {
        synchronized (messageHistory) { return new ArrayList<>(messageHistory); }
    }
    /** The chat server's base url for media; none without a server. */
    public String getBaseMediaUrl() { return ""; }
    public int getLastCsiRating() { return lastCsiRating; }
    public Token getToken() { return token; }
}

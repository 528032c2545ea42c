// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): the chat client.
// It talks to the chat server at OmniChat's address (the stand-in server's chat/ part, ChatServer.java):
// HTTP for sign-in, history, messages and files, and polling (chat/updates, once a second while the
// service runs) for the operator's messages and state. Network work runs on one background thread;
// callbacks arrive on the main thread, as from the real client's socket.
package ru.rt.omni_ui.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import ru.rt.omni_ui.core.model.Agent;
import ru.rt.omni_ui.core.model.FileMessageData;
import ru.rt.omni_ui.core.model.Message;
import ru.rt.omni_ui.core.model.MessageData;
import ru.rt.omni_ui.core.model.State;
import ru.rt.omni_ui.core.model.TextMessageData;
import ru.rt.omni_ui.core.model.Token;
import ru.rt.omni_ui.data.ByteBufferImage;

public class OmniChatService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "omni-chat");
        t.setDaemon(true);
        return t;
    });
    private final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "omni-chat-poll");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> polling;
    private final String baseUrl;
    private final String clientId;
    private final List<Message> messageHistory = new ArrayList<>();
    /** Messages not confirmed by the server, by uuid (kept for a resend). */
    private final Map<String, Message> unsent = new HashMap<>();
    private volatile String sessionToken;
    private OmniChatHandler handler;
    private volatile boolean serviceState;
    private volatile State chatState = new State(false);
    private boolean notificationEnabled;
    private String pushToken = "";
    private Token token;
    private int lastCsiRating;
    private volatile long lastId;

    public OmniChatService() { this(null, OmniChat.chatUrl()); }

    OmniChatService(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        String id = null;
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences("omni_chat_client", Context.MODE_PRIVATE);
        if (prefs != null) id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            if (prefs != null) prefs.edit().putString("client_id", id).apply();
        }
        clientId = id;
    }

    private void post(Runnable action) { mainHandler.post(action); }

    // ---- HTTP --------------------------------------------------------------------------------
    private static String enc(String s) {
        try { return URLEncoder.encode(s == null ? "" : s, "UTF-8"); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private static String form(String... kv) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < kv.length; k += 2) b.append(k == 0 ? "" : "&").append(enc(kv[k])).append('=').append(enc(kv[k + 1]));
        return b.toString();
    }

    private JSONObject call(String method, String path, String contentType, byte[] body) throws Exception {
        if (baseUrl.isEmpty()) throw new IOException("no chat server address (ebs.chat.url / ebs.api.url)");
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(10_000);
        c.setReadTimeout(10_000);
        if (sessionToken != null) c.setRequestProperty("Authorization", "Bearer " + sessionToken);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) { out.write(body); }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) try (InputStream s = in) { s.transferTo(bytes); }
        String text = bytes.toString("UTF-8");
        if (code >= 400) throw new IOException("chat server " + code + ": " + text);
        return new JSONObject(text.isEmpty() ? "{}" : text);
    }

    private JSONObject postForm(String path, String... kv) throws Exception {
        return call("POST", path, "application/x-www-form-urlencoded", form(kv).getBytes("UTF-8"));
    }

    /** A server message as the client's model: agent messages carry agentId 1 and the operator. */
    private Message toMessage(JSONObject m) {
        Message message = new Message();
        message.setId(m.optLong("id"));
        message.setTime(m.optLong("time"));
        MessageData part;
        if (!m.isNull("media_url")) {
            FileMessageData file = new FileMessageData();
            file.setMediaUrl(baseUrl + m.optString("media_url"));
            part = file;
        } else {
            TextMessageData text = new TextMessageData();
            text.setText(m.optString("text"));
            part = text;
        }
        part.uuid = m.optString("uuid");
        List<MessageData> parts = new ArrayList<>();
        parts.add(part);
        message.setData(parts);
        if ("agent".equals(m.optString("from"))) {
            message.setAgentId(1);
            message.setAgent(new Agent(m.optString("agent_name"), "", ""));
        }
        return message;
    }

    private List<Message> toMessages(JSONArray array) {
        List<Message> list = new ArrayList<>();
        for (int k = 0; array != null && k < array.length(); k++) list.add(toMessage(array.optJSONObject(k)));
        return list;
    }

    private boolean known(long id) {
        synchronized (messageHistory) {
            for (Message m : messageHistory) if (m.getId() == id) return true;
        }
        return false;
    }

    private void noteId(long id) { if (id > lastId) lastId = id; }

    // ---- sign-in and polling ------------------------------------------------------------------
    /** Signs in on the chat server and loads the newest page of history, then reports success or the error. */
    public void auth(final OmniChatAuthHandler authHandler) {
        network.execute(() -> {
            try {
                JSONObject session = postForm("auth", "client_id", clientId);
                sessionToken = session.getString("token");
                chatState = new State(session.optBoolean("online"));
                List<Message> page = toMessages(call("GET", "history", null, null).optJSONArray("messages"));
                synchronized (messageHistory) {
                    messageHistory.clear();
                    messageHistory.addAll(page);
                }
                for (Message m : page) noteId(m.getId());
                serviceState = true;
                startPolling();
                if (authHandler != null) post(authHandler::onAuthSuccess);
            } catch (Exception e) {
                serviceState = false;
                if (authHandler != null) post(() -> authHandler.onAuthError(e));
            }
        });
    }

    private synchronized void startPolling() {
        if (polling != null) polling.cancel(false);
        polling = poller.scheduleWithFixedDelay(this::poll, 1, 1, TimeUnit.SECONDS);
    }

    private void poll() {
        if (!serviceState) return;
        try {
            JSONObject updates = call("GET", "updates?after=" + lastId, null, null);
            boolean online = updates.optBoolean("online");
            if (online != chatState.isOnline()) {
                final State state = new State(online);
                chatState = state;
                post(() -> { if (handler != null) handler.onStateChanged(state); });
            }
            for (final Message m : toMessages(updates.optJSONArray("messages"))) {
                noteId(m.getId());
                if (known(m.getId())) continue;
                synchronized (messageHistory) { messageHistory.add(m); }
                if (m.getAgentId() != 0) post(() -> { if (handler != null) handler.onMessageReceived(m); });
            }
            if (updates.optBoolean("csi_request")) post(() -> { if (handler != null) handler.onCSIReceiver(); });
        } catch (Exception e) {
            post(() -> { if (handler != null) handler.onErrorSocketConnection(e); });
        }
    }

    public void saveChatParams(Context context) {}

    public void setHandler(OmniChatHandler handler) { this.handler = handler; }

    public void subscribePush(String pushToken) {
        this.pushToken = pushToken == null ? "" : pushToken;
        notificationEnabled = true;
        post(() -> { if (handler != null) handler.onSubscribePushComplete(); });
    }

    public synchronized void stopService() {
        serviceState = false;
        if (polling != null) polling.cancel(false);
        polling = null;
    }

    public void saveToken(Context context, Token token) { this.token = token; }

    public void sendTyping() {
        network.execute(() -> { try { postForm("typing"); } catch (Exception ignored) { } });
    }

    public void sendCSIPacket(int rating) {
        lastCsiRating = rating;
        network.execute(() -> {
            try { postForm("csi", "rating", String.valueOf(rating)); }
            catch (Exception e) { post(() -> { if (handler != null) handler.onError(e); }); }
        });
    }

    /** The page of history older than message [id] (the newest page for id <= 0), added to the history. */
    public void getMessageHistory(int id) {
        network.execute(() -> {
            try {
                final List<Message> page = toMessages(call("GET", "history" + (id > 0 ? "?before=" + id : ""), null, null)
                        .optJSONArray("messages"));
                synchronized (messageHistory) {
                    List<Message> older = new ArrayList<>();
                    for (Message m : page) if (!known(m.getId())) older.add(m);
                    messageHistory.addAll(0, older);
                }
                post(() -> { if (handler != null) handler.onHistoryUpdate(page); });
            } catch (Exception e) {
                post(() -> { if (handler != null) handler.onError(e); });
            }
        });
    }

    // ---- sending ------------------------------------------------------------------------------
    private void confirmed(Message message, JSONObject reply) {
        message.setId(reply.optLong("id"));
        message.setTime(reply.optLong("time"));
        noteId(message.getId());
        synchronized (messageHistory) {
            unsent.remove(message.getData().get(0).getUUID());
            if (!known(message.getId())) messageHistory.add(message);
        }
        post(() -> { if (handler != null) handler.sendMessageComplete(message); });
    }

    private static String textOf(Message message) {
        for (MessageData part : message.getData()) if (part instanceof TextMessageData) return ((TextMessageData) part).getText();
        return "";
    }

    public void sendTextMessage(final Message message) {
        final String uuid = message.getData().isEmpty() ? "" : message.getData().get(0).getUUID();
        synchronized (messageHistory) { unsent.put(uuid, message); }
        network.execute(() -> {
            try {
                confirmed(message, postForm("messages", "uuid", uuid, "text", textOf(message)));
            } catch (Exception e) {
                post(() -> { if (handler != null) handler.sendMessageError(e, uuid); });
            }
        });
    }

    private Message fileMessage(FileMessageData data, String uuid) {
        data.uuid = uuid;
        Message message = new Message();
        List<MessageData> parts = new ArrayList<>();
        parts.add(data);
        message.setData(parts);
        return message;
    }

    private void upload(final Message message, final String name, final byte[] bytes) {
        final String uuid = message.getData().get(0).getUUID();
        synchronized (messageHistory) { unsent.put(uuid, message); }
        network.execute(() -> {
            try {
                JSONObject reply = call("POST", "files?uuid=" + enc(uuid) + "&name=" + enc(name),
                        "application/octet-stream", bytes);
                ((FileMessageData) message.getData().get(0)).setMediaUrl(baseUrl + reply.optString("media_url"));
                confirmed(message, reply);
            } catch (Exception e) {
                post(() -> { if (handler != null) handler.sendFileError(e, message); });
            }
        });
    }

    private static byte[] read(File file) {
        try { return Files.readAllBytes(file.toPath()); } catch (IOException e) { return new byte[0]; }
    }

    private static byte[] read(ByteBufferImage image) {
        ByteBuffer buffer = image.getFile().duplicate();
        buffer.rewind();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    public void sendFileMessage(File file) { sendFileMessage(file, UUID.randomUUID().toString()); }

    private void sendFileMessage(File file, String uuid) {
        FileMessageData data = new FileMessageData();
        data.setLocalImage(file);
        data.setMediaUrl(file.getName());
        data.setMediaUrlPath(file.getAbsolutePath());
        upload(fileMessage(data, uuid), file.getName(), read(file));
    }

    public void sendFileMessage(ByteBufferImage image) { sendFileMessage(image, UUID.randomUUID().toString()); }

    private void sendFileMessage(ByteBufferImage image, String uuid) {
        FileMessageData data = new FileMessageData();
        data.setLocalOmniImage(image);
        data.setMediaUrl(image.getName());
        upload(fileMessage(data, uuid), image.getName(), read(image));
    }

    /** Sends again a text message the server did not confirm. */
    public void reSendTextMessage(final String uuid) {
        final Message message;
        synchronized (messageHistory) { message = unsent.get(uuid); }
        if (message != null) sendTextMessage(message);
        else post(() -> { if (handler != null) handler.sendMessageError(new IllegalStateException("No unsent message " + uuid), uuid); });
    }

    public void reSendFileMessage(File file, String uuid) { sendFileMessage(file, uuid); }

    public void reSendFileMessage(ByteBufferImage image, String uuid) { sendFileMessage(image, uuid); }

    public boolean isNotificationEnabled() { return notificationEnabled; }
    public String getPushToken() { return pushToken; }
    public boolean getServiceState() { return serviceState; }
    public State getChatState() { return chatState; }
    public List<Message> getMessageHistory() {
        synchronized (messageHistory) { return new ArrayList<>(messageHistory); }
    }
    /** The chat server's base address, under which media are served. */
    public String getBaseMediaUrl() { return baseUrl; }
    public int getLastCsiRating() { return lastCsiRating; }
    public Token getToken() { return token; }
    public String getClientId() { return clientId; }
}

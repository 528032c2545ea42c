// Stand-in for the omnichannel support chat server that the chat SDK (ru.rt.omni_ui) talks to. Part of the
// stand-in server (stubs/server), under chat/: HTTP for sign-in, history, sending and files, and a polling
// channel (chat/updates) for new messages and the operator's state. An operator's reply is a message the server
// receives on its own endpoint (chat/operator), posted by a run or a test.
package ru.obretec.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Routes chat/ subpaths to handlers that keep every client's conversation in memory: auth creates
 * or reuses a Conversation by client_id and issues a fresh bearer token, dropping the old one from
 * byToken, and history, updates, messages, files, typing and csi find their conversation through
 * that token. Message ids and file ids come from one shared counter, so they rise across all
 * conversations. history returns the last 20 messages below a given id. updates returns every
 * message above a given id and clears the pending rating request. The operator endpoint sets the
 * shared online flag and agent name and posts replies to a named conversation or to the one signed
 * in last, while client sends and uploads are refused with 409 whenever online is false.
 */
final class ChatServer {
    static final int PAGE = 20;

    static final class Conversation {
        String clientId, token, name;
        long lastTypingAt;
        int csiRating;
        boolean csiRequested;
        final List<Map<String, Object>> messages = new ArrayList<>();
        final Map<Long, byte[]> files = new ConcurrentHashMap<>();
    }

    final StubServer stub;
    final AtomicLong ids = new AtomicLong();
    final Map<String, Conversation> byToken = new ConcurrentHashMap<>();
    final Map<String, Conversation> byClient = new ConcurrentHashMap<>();
    volatile boolean online = true;
    volatile String agentName = "Оператор";
    volatile Conversation latest;

    ChatServer(StubServer stub) { this.stub = stub; }

    void handle(StubServer.Req r, String p) throws IOException {
        switch (p) {
            case "auth": auth(r); return;
            case "history": history(r); return;
            case "updates": updates(r); return;
            case "messages": send(r); return;
            case "files": upload(r); return;
            case "typing": StubServer.requireMethod(r, "POST"); conversation(r).lastTypingAt = System.currentTimeMillis(); ok(r); return;
            case "csi": csi(r); return;
            case "operator": operator(r); return;
            case "state": state(r); return;
            default:
                if (p.startsWith("files/")) { download(r, p.substring(6)); return; }
                throw new StubServer.Reply(404, "CHAT-404", "no such chat path: " + p);
        }
    }

    /** Signs a client in (form: client_id, name); the same client gets its conversation back. */
    void auth(StubServer.Req r) throws IOException {
        StubServer.requireMethod(r, "POST");
        Map<String, String> form = r.form();
        String clientId = form.getOrDefault("client_id", "").trim();
        if (clientId.isEmpty()) throw new StubServer.Reply(400, "CHAT-400", "client_id is required");
        Conversation c = byClient.computeIfAbsent(clientId, k -> {
            Conversation n = new Conversation();
            n.clientId = k;
            return n;
        });
        synchronized (c) {
            if (c.token != null) byToken.remove(c.token);
            c.token = stub.token(16);
            c.name = form.getOrDefault("name", "");
            byToken.put(c.token, c);
        }
        latest = c;
        StubServer.sendJson(r.ex, 200, Json.obj("token", c.token, "online", online, "agent_name", agentName));
    }

    Conversation conversation(StubServer.Req r) {
        String h = r.header("Authorization");
        Conversation c = h != null && h.startsWith("Bearer ") ? byToken.get(h.substring(7).trim()) : null;
        if (c == null) throw new StubServer.Reply(401, "CHAT-401", "sign in first (Authorization: Bearer <token>)");
        return c;
    }

    static long num(String s, long otherwise) {
        try { return s == null || s.isEmpty() ? otherwise : Long.parseLong(s); } catch (NumberFormatException e) { return otherwise; }
    }

    /** The page of [PAGE] messages older than ?before= (the newest page without it), oldest first. */
    void history(StubServer.Req r) throws IOException {
        StubServer.requireMethod(r, "GET");
        Conversation c = conversation(r);
        long before = num(r.query.get("before"), Long.MAX_VALUE);
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (c) {
            for (Map<String, Object> m : c.messages) if ((Long) m.get("id") < before) page.add(m);
        }
        if (page.size() > PAGE) page = new ArrayList<>(page.subList(page.size() - PAGE, page.size()));
        StubServer.sendJson(r.ex, 200, Json.obj("messages", page));
    }

    /** Polling: messages newer than ?after=, the operator's state and whether the operator is typing. */
    void updates(StubServer.Req r) throws IOException {
        StubServer.requireMethod(r, "GET");
        Conversation c = conversation(r);
        long after = num(r.query.get("after"), 0);
        List<Map<String, Object>> fresh = new ArrayList<>();
        synchronized (c) {
            for (Map<String, Object> m : c.messages) if ((Long) m.get("id") > after) fresh.add(m);
        }
        boolean csi;
        synchronized (c) { csi = c.csiRequested; c.csiRequested = false; }
        StubServer.sendJson(r.ex, 200, Json.obj("online", online, "agent_name", agentName, "messages", fresh, "csi_request", csi));
    }

    Map<String, Object> add(Conversation c, String from, String uuid, String text, String mediaUrl) {
        Map<String, Object> m = Json.obj("id", ids.incrementAndGet(), "time", System.currentTimeMillis(),
                "from", from, "uuid", uuid, "text", text, "media_url", mediaUrl,
                "agent_name", from.equals("agent") ? agentName : null);
        synchronized (c) { c.messages.add(m); }
        return m;
    }

    /** A client's text message (form: uuid, text). Refused while no operator is online. */
    void send(StubServer.Req r) throws IOException {
        StubServer.requireMethod(r, "POST");
        Conversation c = conversation(r);
        Map<String, String> form = r.form();
        String text = form.getOrDefault("text", "").trim();
        String uuid = form.getOrDefault("uuid", "").trim();
        if (text.isEmpty() || uuid.isEmpty()) throw new StubServer.Reply(400, "CHAT-400", "uuid and text are required");
        if (!online) throw new StubServer.Reply(409, "CHAT-OFFLINE", "no operator online");
        StubServer.sendJson(r.ex, 200, add(c, "client", uuid, text, null));
    }

    /** A client's file: the body is the file, ?uuid= and ?name= name it; kept and served under files/. */
    void upload(StubServer.Req r) throws IOException {
        StubServer.requireMethod(r, "POST");
        Conversation c = conversation(r);
        String uuid = r.query.getOrDefault("uuid", "");
        String name = r.query.getOrDefault("name", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (uuid.isEmpty() || name.isEmpty() || r.body.length == 0)
            throw new StubServer.Reply(400, "CHAT-400", "uuid, name and a non-empty body are required");
        if (!online) throw new StubServer.Reply(409, "CHAT-OFFLINE", "no operator online");
        long fileId = ids.incrementAndGet();
        c.files.put(fileId, r.body);
        StubServer.sendJson(r.ex, 200, add(c, "client", uuid, null, "files/" + fileId + "/" + name));
    }

    void download(StubServer.Req r, String p) throws IOException {
        StubServer.requireMethod(r, "GET");
        long fileId = num(p.split("/")[0], -1);
        for (Conversation c : byClient.values()) {
            byte[] body = c.files.get(fileId);
            if (body != null) { StubServer.send(r.ex, 200, "application/octet-stream", body, null); return; }
        }
        throw new StubServer.Reply(404, "CHAT-404", "no such file");
    }

    void csi(StubServer.Req r) throws IOException {
        StubServer.requireMethod(r, "POST");
        Conversation c = conversation(r);
        int rating = (int) num(r.form().get("rating"), 0);
        if (rating < 1 || rating > 5) throw new StubServer.Reply(400, "CHAT-400", "rating must be 1..5");
        c.csiRating = rating;
        ok(r);
    }

    /**
     * The operator's side (for runs and tests): form text (a reply to client_id, or to the conversation signed in
     * last), agent_name, online=true|false (the operator's state), csi=true (asks that conversation for a rating).
     */
    void operator(StubServer.Req r) throws IOException {
        StubServer.requireMethod(r, "POST");
        Map<String, String> form = r.form();
        if (form.containsKey("online")) online = Boolean.parseBoolean(form.get("online"));
        if (form.containsKey("agent_name")) agentName = form.get("agent_name");
        String text = form.getOrDefault("text", "").trim();
        boolean csi = Boolean.parseBoolean(form.get("csi"));
        if (text.isEmpty() && !csi) { StubServer.sendJson(r.ex, 200, Json.obj("online", online)); return; }
        String clientId = form.getOrDefault("client_id", "");
        Conversation c = clientId.isEmpty() ? latest : byClient.get(clientId);
        if (c == null) throw new StubServer.Reply(404, "CHAT-404", "no such conversation");
        if (csi) synchronized (c) { c.csiRequested = true; }
        if (text.isEmpty()) { StubServer.sendJson(r.ex, 200, Json.obj("csi_request", true)); return; }
        StubServer.sendJson(r.ex, 200, add(c, "agent", java.util.UUID.randomUUID().toString(), text, null));
    }

    void state(StubServer.Req r) throws IOException {
        StubServer.requireMethod(r, "GET");
        List<Object> all = new ArrayList<>();
        for (Conversation c : byClient.values()) {
            synchronized (c) {
                all.add(Json.obj("client_id", c.clientId, "name", c.name, "csi_rating", (long) c.csiRating,
                        "typing_at", c.lastTypingAt, "messages", new ArrayList<>(c.messages)));
            }
        }
        StubServer.sendJson(r.ex, 200, Json.obj("online", online, "conversations", all));
    }

    static void ok(StubServer.Req r) throws IOException {
        StubServer.send(r.ex, 200, "application/json;charset=UTF-8", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8), null);
    }
}

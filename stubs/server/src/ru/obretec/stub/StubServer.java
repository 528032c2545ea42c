/*
 * Stand-in server for local runs and tests. It replaces the servers the app talks to and that
 * cannot be reached here:
 *   - the app backend (AppInfo.appApiUrl + "mob/": rs/... and rest/...),
 *   - the sign-in service pages the app opens in a WebView (a plain user-name form),
 *   - the biometric verification server (AppInfo.ebsVerificationApiUrl: api/v1/verifications/...),
 *   - the bank adapter (public/authentication, public/result and its callbacks),
 *   - the CRL download address (serves a real CRL made with openssl, data/crl/stub-ca.crl).
 * State is kept in memory while it runs; answers are computed from the requests. Lists come from
 * the stand-in data files in stubs/server/data. Binds 127.0.0.1 only. JDK only (com.sun.net.httpserver).
 * With --tls-port it serves the same paths over TLS too (data/tls/server.p12: a localhost certificate
 * issued by the throw-away CA of data/crl), as the app's GOST TLS client asks for the biometric server.
 */
package ru.obretec.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    // ---- settings ---------------------------------------------------------------------------
    static final String ACCEPT_EBS = "application/vnd.ebs.v1.mobile.android+json";
    static final String REG_CLIENT_ID = "EBS-MOBILE-STUB";
    static final String ADAPTER_CLIENT_ID = "EBS-ADAPTER-STUB";
    static final String ADAPTER_COOKIE = "ADAPTER_SESSION";
    static final long CODE_TTL_MS = 10 * 60_000L;
    static final long AUTH_TTL_MS = 30 * 60_000L;
    static final long NEGOTIATE_TTL_MS = 15 * 60_000L;
    static final long VERIFY_TOKEN_TTL_MS = 10 * 60_000L;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    static final DateTimeFormatter ESIA_TS = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss Z").withZone(ZoneId.of("UTC"));

    final String base;          // http://127.0.0.1:<port>/
    volatile String signInBase; // where sign-in pages are said to live (default: base + "esia/"; stub/sign-in-base)
    final String startSignInBase;
    final Path dataDir;
    final SecureRandom random = new SecureRandom();
    final AtomicLong seq = new AtomicLong();
    final long officesUpdatedAt;

    // ---- in-memory state --------------------------------------------------------------------
    /** Authorization requests issued to the sign-in page, by state. */
    final Map<String, AuthRequest> authRequests = new ConcurrentHashMap<>();
    /** Codes issued by the sign-in page, by code. */
    final Map<String, CodeGrant> codes = new ConcurrentHashMap<>();
    /** Users by user id, and program ids to user ids. */
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> programs = new ConcurrentHashMap<>();
    /** Fields set through stub/versions, per OS, laid over data/versions.json while the server runs. */
    final Map<String, Map<String, String>> versionOverrides = new ConcurrentHashMap<>();
    /** Errors set through stub/fail, by path: the next requests to that path answer it (as many as its times). */
    final Map<String, Reply> failures = new ConcurrentHashMap<>();
    /** Support requests (rs/request/tech), in arrival order. */
    final List<Map<String, Object>> techRequests = Collections.synchronizedList(new ArrayList<>());
    /** Biometric sessions by session id. */
    final Map<String, BioSession> bioSessions = new ConcurrentHashMap<>();
    /** verify_token -> session id. */
    final Map<String, BioSession> verifyTokens = new ConcurrentHashMap<>();
    /** Adapter sessions by cookie value. */
    final Map<String, AdapterSession> adapterSessions = new ConcurrentHashMap<>();
    /** The support chat server (ChatServer.java), under chat/. */
    final ChatServer chat = new ChatServer(this);

    static final class AuthRequest {
        String state, clientId, clientSecret, redirectUri, scope, kind, adapterCookie;
        long createdAt;
        Map<String, String> params = new LinkedHashMap<>();
    }

    static final class CodeGrant {
        String code, state, clientId, userName, phone, email;
        long issuedAt;
        boolean used;
    }

    static final class User {
        String userId, name, phone, email;
        String programId;
        boolean esia = true, confirmed;
        long ebsExpiresAt;          // 0 = not registered in the biometric system
        String pushToken;
        final List<Map<String, Object>> registrations = Collections.synchronizedList(new ArrayList<>());
        final List<Map<String, Object>> verifications = Collections.synchronizedList(new ArrayList<>());
    }

    static final class BioSession {
        String sessionId, verifyToken;
        List<Map<String, Object>> actions;
        long negotiatedAt, expiresAt, tokenExpiresAt;
        int sampleBytes;
        boolean uploaded;
    }

    static final class AdapterSession {
        String cookie, sid, userId, firstState, resultState;
        boolean esiaDone, verified, completed;
        long createdAt;
    }

    StubServer(int port, String signInBase, Path dataDir) throws IOException {
        this.base = "http://127.0.0.1:" + port + "/";
        this.signInBase = signInBase != null ? (signInBase.endsWith("/") ? signInBase : signInBase + "/") : base + "esia/";
        this.startSignInBase = this.signInBase;
        this.dataDir = dataDir;
        this.officesUpdatedAt = Files.getLastModifiedTime(dataDir.resolve("offices.json")).toMillis();
    }

    public static void main(String[] args) throws Exception {
        int port = 8089, tlsPort = 0;
        String signIn = null;
        Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data"));
        for (int k = 0; k < args.length; k++) {
            if (args[k].equals("--sign-in-base")) signIn = args[++k];
            else if (args[k].equals("--data")) data = Paths.get(args[++k]);
            else if (args[k].equals("--tls-port")) tlsPort = Integer.parseInt(args[++k]);
            else port = Integer.parseInt(args[k]);
        }
        StubServer stub = new StubServer(port, signIn, data);
        stub.checkCrl();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        if (tlsPort > 0) {
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(serverTls(data.resolve("tls/server.p12"))));
            tls.createContext("/", stub::handle);
            tls.setExecutor(Executors.newFixedThreadPool(4));
            tls.start();
            System.out.println("stub server TLS on https://localhost:" + tlsPort + "/");
        }
        System.out.println("stub server listening on " + stub.base + " (sign-in pages at " + stub.signInBase + ")");
    }

    /** TLS with the shipped localhost key and certificate chain. */
    static SSLContext serverTls(Path p12) throws Exception {
        char[] password = "stub-server".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(p12)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Parses the shipped CRL with the JDK and checks its signature against the shipped CA. */
    void checkCrl() throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate ca;
        try (InputStream in = Files.newInputStream(dataDir.resolve("crl/ca.pem"))) {
            ca = (X509Certificate) cf.generateCertificate(in);
        }
        X509CRL crl;
        try (InputStream in = Files.newInputStream(dataDir.resolve("crl/stub-ca.crl"))) {
            crl = (X509CRL) cf.generateCRL(in);
        }
        crl.verify(ca.getPublicKey());
        System.out.println("CRL " + crl.getIssuerX500Principal() + " next update " + crl.getNextUpdate());
    }

    // ---- request plumbing ---------------------------------------------------------------------
    static final class Req {
        HttpExchange ex;
        String method, path;
        Map<String, String> query = new LinkedHashMap<>();
        byte[] body;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String contentType() {
            String c = header("Content-Type");
            return c == null ? "" : c.toLowerCase(Locale.ROOT);
        }

        Map<String, String> form() {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }

        String cookie(String name) {
            List<String> all = ex.getRequestHeaders().get("Cookie");
            if (all == null) return null;
            for (String line : all) {
                for (String part : line.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) return kv[1];
                }
            }
            return null;
        }
    }

    static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final Map<String, Object> body;
        /** How many more requests a stub/fail error answers. */
        final java.util.concurrent.atomic.AtomicInteger times = new java.util.concurrent.atomic.AtomicInteger();

        Reply(int status, String code, String message) {
            super(message, null, false, false);
            this.status = status;
            this.body = Json.obj("error_code", code, "error_message", message);
        }
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String part : q.split("&")) {
            if (part.isEmpty()) continue;
            String[] kv = part.split("=", 2);
            m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static String addParams(String url, String... kv) {
        StringBuilder b = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (int k = 0; k < kv.length; k += 2) {
            b.append(sep).append(enc(kv[k])).append('=').append(enc(kv[k + 1]));
            sep = '&';
        }
        return b.toString();
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        r.path = uri.getRawPath();
        r.query = parseQuery(uri.getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        try {
            route(r);
        } catch (Reply reply) {
            sendJson(ex, reply.status, reply.body);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, Json.obj("error_code", "STUB-500", "error_message", String.valueOf(e)));
        } finally {
            System.out.println(r.method + " " + uri + " -> " + ex.getResponseCode());
            ex.close();
        }
    }

    void route(Req r) throws Exception {
        String p = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        Reply failure = failures.get(p);
        if (failure != null && failure.times.getAndDecrement() > 0) throw failure;
        if (failure != null) failures.remove(p, failure);
        // The backend is reached under the "mob/" prefix only.
        if (p.startsWith("mob/rs/") || p.startsWith("mob/rest/")) { backend(r, p.substring(4)); return; }
        if (p.startsWith("esia/")) { signIn(r, p.substring(5)); return; }
        if (p.startsWith("api/v1/verifications/")) { biometric(r, p.substring("api/v1/verifications/".length())); return; }
        if (p.startsWith("public/")) { adapter(r, p.substring(7)); return; }
        if (p.equals("crl/stub-ca.crl") || p.equals("crl/ca.pem")) {
            requireMethod(r, "GET");
            send(r.ex, 200, p.endsWith(".crl") ? "application/pkix-crl" : "application/x-pem-file",
                    Files.readAllBytes(dataDir.resolve(p)), null);
            return;
        }
        if (p.startsWith("images/")) { image(r, p.substring(7)); return; }
        if (p.startsWith("stub/")) { admin(r, p.substring(5)); return; }
        if (p.startsWith("chat/")) { chat.handle(r, p.substring(5)); return; }
        throw new Reply(404, "STUB-404", "no such path: " + r.path);
    }

    static void requireMethod(Req r, String m) {
        if (!r.method.equalsIgnoreCase(m)) throw new Reply(405, "STUB-405", r.method + " not allowed on " + r.path);
    }

    /** Finds the user behind "Authorization: Bearer <programId>". */
    User bearerUser(Req r) {
        String h = r.header("Authorization");
        if (h == null || !h.startsWith("Bearer ")) throw new Reply(401, "EBS-AUTH-401", "Authorization: Bearer <programId> required");
        String programId = h.substring(7).trim();
        String userId = programs.get(programId);
        if (userId == null) throw new Reply(401, "EBS-AUTH-401", "unknown program id");
        User u = users.get(userId);
        if (u == null || !programId.equals(u.programId)) throw new Reply(401, "EBS-AUTH-401", "program id no longer active");
        return u;
    }

    static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", Json.write(body).getBytes(StandardCharsets.UTF_8), null);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        Headers h = ex.getResponseHeaders();
        if (type != null) h.set("Content-Type", type);
        if (headers != null) headers.forEach(h::add);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static void redirect(HttpExchange ex, String location, Map<String, String> headers) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        if (headers != null) h.putAll(headers);
        h.put("Location", location);
        send(ex, 302, null, new byte[0], h);
    }

    Map<String, Object> data(String file) throws IOException {
        Map<String, Object> m = Json.parseObject(Files.readString(dataDir.resolve(file)));
        m.remove("_stand_in");
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    // ---- app backend ---------------------------------------------------------------------------
    void backend(Req r, String p) throws Exception {
        Matcher version = Pattern.compile("rs/version/([^/]+)").matcher(p);
        if (version.matches()) {
            requireMethod(r, "GET");
            String os = version.group(1).toLowerCase(Locale.ROOT);
            Object v = data("versions.json").get(os);
            if (v == null) throw new Reply(404, "EBS-VER-404", "unknown os " + version.group(1));
            @SuppressWarnings("unchecked") Map<String, Object> fields = new LinkedHashMap<>((Map<String, Object>) v);
            fields.putAll(versionOverrides.getOrDefault(os, Map.of()));
            v = fields;
            sendJson(r.ex, 200, v);
            return;
        }
        switch (p) {
            case "rs/registration/new": registrationNew(r); return;
            case "rs/registration/complete": registrationComplete(r); return;
            case "rs/registration/status": registrationStatus(r); return;
            case "rs/registration/esia-callback": esiaCallbackPage(r); return;
            case "rs/person/me": personMe(r); return;
            case "rs/person/history": personHistory(r); return;
            case "rs/person/confirm": personConfirm(r); return;
            case "rs/request/tech": techRequest(r); return;
            case "rs/person/push": pushToken(r); return;
            case "rest/marketplace.services_on_main.list": offers(r); return;
            case "rest/marketplace.categories.list": categories(r); return;
            case "rest/marketplace.services.list": services(r); return;
            case "rest/stories.themes.list": storyThemes(r); return;
            case "rest/stories.pages.list": storyPages(r); return;
            case "rest/officesco.list": offices(r); return;
            case "rest/officesco.last_updated": officesUpdated(r); return;
            case "rest/faq.list": faq(r); return;
            default: throw new Reply(404, "STUB-404", "no such backend path: " + p);
        }
    }

    /** Creates an authorization request and sends the app to the sign-in page. */
    AuthRequest newAuthRequest(String kind, String clientId, String redirectUri, String scope) {
        AuthRequest a = new AuthRequest();
        a.state = java.util.UUID.randomUUID().toString();
        a.kind = kind;
        a.clientId = clientId;
        a.clientSecret = token(16);
        a.redirectUri = redirectUri;
        a.scope = scope;
        a.createdAt = System.currentTimeMillis();
        authRequests.put(a.state, a);
        return a;
    }

    String signInUrl(AuthRequest a) {
        return addParams(signInBase + "aas/oauth2/ac",
                "client_id", a.clientId,
                "client_secret", a.clientSecret,
                "redirect_uri", a.redirectUri,
                "scope", a.scope,
                "response_type", "code",
                "access_type", "online",
                "timestamp", ESIA_TS.format(Instant.ofEpochMilli(a.createdAt)),
                "state", a.state);
    }

    void registrationNew(Req r) throws IOException {
        requireMethod(r, "POST");
        if (!r.contentType().startsWith("application/x-www-form-urlencoded"))
            throw new Reply(415, "EBS-REG-415", "form-encoded body expected");
        Map<String, String> form = r.form();
        AuthRequest a = newAuthRequest("registration", REG_CLIENT_ID, base + "mob/rs/registration/esia-callback",
                "openid fullname mobile email");
        a.params.putAll(form);
        redirect(r.ex, signInUrl(a), null);
    }

    /** Checks a code issued by the sign-in page for the given state and kind, and uses it up. */
    CodeGrant takeCode(String code, String state, String kind) {
        if (code == null || code.isBlank() || state == null || state.isBlank())
            throw new Reply(400, "EBS-REG-400", "code and state are required");
        CodeGrant g = codes.get(code);
        if (g == null) throw new Reply(400, "EBS-REG-CODE", "unknown code");
        synchronized (g) {
            if (g.used) throw new Reply(400, "EBS-REG-CODE", "code already used");
            if (System.currentTimeMillis() - g.issuedAt > CODE_TTL_MS) throw new Reply(400, "EBS-REG-CODE", "code expired");
            if (!g.state.equals(state)) throw new Reply(400, "EBS-REG-STATE", "state does not match the code");
            AuthRequest a = authRequests.get(state);
            if (a == null || !a.kind.equals(kind)) throw new Reply(400, "EBS-REG-STATE", "unknown state");
            g.used = true;
        }
        authRequests.remove(state);
        return g;
    }

    User userFor(CodeGrant g) {
        for (User u : users.values()) if (u.name.equalsIgnoreCase(g.userName)) {
            if (g.phone != null && !g.phone.isBlank()) u.phone = g.phone;
            if (g.email != null && !g.email.isBlank()) u.email = g.email;
            return u;
        }
        User u = new User();
        u.userId = java.util.UUID.randomUUID().toString();
        u.name = g.userName;
        u.phone = g.phone;
        u.email = g.email;
        users.put(u.userId, u);
        return u;
    }

    void registrationComplete(Req r) throws IOException {
        requireMethod(r, "GET");
        CodeGrant g = takeCode(r.query.get("code"), r.query.get("state"), "registration");
        User u = userFor(g);
        synchronized (u) {
            if (u.programId != null) programs.remove(u.programId);
            u.programId = token(16);
            programs.put(u.programId, u.userId);
            u.esia = true;
            u.registrations.add(Json.obj("info_system", "mobile", "date", System.currentTimeMillis(),
                    "type", "registration", "is_success", true));
        }
        sendJson(r.ex, 200, Json.obj("user_id", u.userId, "program_id", u.programId));
    }

    boolean ebsActive(User u) {
        return u.ebsExpiresAt > System.currentTimeMillis();
    }

    void registrationStatus(Req r) throws IOException {
        requireMethod(r, "GET");
        User u = bearerUser(r);
        sendJson(r.ex, 200, Json.obj("esia", u.esia, "ebs", ebsActive(u),
                "ebs_expired_at", u.ebsExpiresAt == 0 ? null : u.ebsExpiresAt, "name", u.name));
    }

    void esiaCallbackPage(Req r) throws IOException {
        // The app takes the code and state from this address itself; a browser lands here.
        String body = "<html><body><p>Sign-in finished. Return to the app.</p></body></html>";
        send(r.ex, 200, "text/html;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8), null);
    }

    void personMe(Req r) throws IOException {
        requireMethod(r, "GET");
        User u = bearerUser(r);
        String[] parts = u.name.trim().split("\\s+");
        sendJson(r.ex, 200, Json.obj(
                "first_name", parts.length > 1 ? parts[1] : parts[0],
                "last_name", parts.length > 1 ? parts[0] : null,
                "middle_name", parts.length > 2 ? parts[2] : null,
                "phone", u.phone, "email", u.email, "complete", u.confirmed));
    }

    void personHistory(Req r) throws IOException {
        requireMethod(r, "GET");
        User u = bearerUser(r);
        List<Map<String, Object>> regs, vers;
        synchronized (u.registrations) { regs = new ArrayList<>(u.registrations); }
        synchronized (u.verifications) { vers = new ArrayList<>(u.verifications); }
        Collections.reverse(regs);
        Collections.reverse(vers);
        sendJson(r.ex, 200, Json.obj("is_active", ebsActive(u),
                "expires_at", u.ebsExpiresAt == 0 ? null : u.ebsExpiresAt,
                "registrations", regs, "verifications", vers));
    }

    void personConfirm(Req r) throws IOException {
        requireMethod(r, "POST");
        User u = bearerUser(r);
        u.confirmed = true;
        sendJson(r.ex, 200, Json.obj("status", "ok"));
    }

    void techRequest(Req r) throws IOException {
        requireMethod(r, "POST");
        // A user who is not registered yet sends an empty program id ("Bearer "); a non-empty one
        // must be known.
        String h = r.header("Authorization");
        if (h == null || !h.startsWith("Bearer")) throw new Reply(401, "EBS-AUTH-401", "Authorization header required");
        String programId = h.length() > 7 ? h.substring(7).trim() : "";
        User u = programId.isEmpty() ? null : bearerUser(r);
        Map<String, String> form = r.form();
        String note = form.getOrDefault("note", "").trim();
        String phone = form.getOrDefault("phone", "").trim();
        String email = form.getOrDefault("email", "").trim();
        if (note.isEmpty()) throw new Reply(400, "EBS-TECH-400", "note is required");
        if (phone.isEmpty() && email.isEmpty()) throw new Reply(400, "EBS-TECH-400", "phone or email is required");
        String attachment = form.getOrDefault("attachment", "");
        int attachmentBytes = 0;
        if (!attachment.isEmpty()) {
            try {
                attachmentBytes = java.util.Base64.getMimeDecoder().decode(attachment).length;
            } catch (IllegalArgumentException e) {
                // The app's contact form sends its details log as plain text.
                attachmentBytes = attachment.getBytes(StandardCharsets.UTF_8).length;
            }
        }
        long id = seq.incrementAndGet();
        techRequests.add(Json.obj("id", id, "user_id", u == null ? null : u.userId,
                "name", form.getOrDefault("name", ""), "phone", phone, "email", email, "note", note,
                "attachment_bytes", attachmentBytes, "attachment_head", attachment.substring(0, Math.min(40, attachment.length())), "received_at", System.currentTimeMillis()));
        sendJson(r.ex, 200, Json.obj("status", "ok", "id", id));
    }

    /**
     * Push token of the signed-in program. POST takes {"new_token", "old_token"} (JSON, or the same
     * names form-encoded); the old token must be the one kept, if one is kept. GET returns it.
     */
    void pushToken(Req r) throws IOException {
        User u = bearerUser(r);
        if (r.method.equals("GET")) {
            sendJson(r.ex, 200, Json.obj("token", u.pushToken));
            return;
        }
        requireMethod(r, "POST");
        Map<String, String> in = new LinkedHashMap<>();
        if (r.contentType().startsWith("application/x-www-form-urlencoded")) {
            in.putAll(r.form());
        } else {
            try {
                Json.parseObject(new String(r.body, StandardCharsets.UTF_8))
                        .forEach((k, v) -> in.put(k, v == null ? null : v.toString()));
            } catch (RuntimeException e) {
                throw new Reply(400, "EBS-PUSH-400", "JSON body expected");
            }
        }
        String newToken = in.getOrDefault("new_token", in.get("newToken"));
        String oldToken = in.getOrDefault("old_token", in.get("oldToken"));
        if (newToken == null || newToken.isBlank()) throw new Reply(400, "EBS-PUSH-400", "new_token is required");
        synchronized (u) {
            if (u.pushToken != null && oldToken != null && !oldToken.isBlank() && !oldToken.equals(u.pushToken))
                throw new Reply(409, "EBS-PUSH-409", "old_token does not match the kept token");
            u.pushToken = newToken;
        }
        sendJson(r.ex, 200, Json.obj("status", "ok"));
    }

    static void requireOs(Req r) {
        String os = r.query.getOrDefault("os", "android");
        if (!os.equals("android") && !os.equals("ios")) throw new Reply(400, "EBS-OS-400", "unknown os " + os);
    }

    void offers(Req r) throws IOException {
        requireMethod(r, "GET");
        requireOs(r);
        List<Map<String, Object>> items = list(data("offers.json").get("result"));
        items.sort((a, b) -> Long.compare(((Number) a.get("sort")).longValue(), ((Number) b.get("sort")).longValue()));
        sendJson(r.ex, 200, Json.obj("result", items));
    }

    void categories(Req r) throws IOException {
        requireMethod(r, "GET");
        requireOs(r);
        // under the keys the app reads (AccountsResponse / Account): result[{id, name, icon}]
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : list(data("categories.json").get("accounts")))
            out.add(Json.obj("id", c.get("id"), "name", c.get("title"), "icon", c.get("image_url")));
        sendJson(r.ex, 200, Json.obj("result", out));
    }

    void services(Req r) throws IOException {
        requireMethod(r, "GET");
        String section = r.query.get("section");
        long id;
        try {
            id = Long.parseLong(section);
        } catch (RuntimeException e) {
            throw new Reply(400, "EBS-SVC-400", "section must be a number");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : list(data("services.json").get("items"))) {
            if (((Number) s.get("section")).longValue() != id) continue;
            // under the keys the app reads (DocumentsResponse / BankService): icon, conditions[{field_value, field_name}]
            Map<String, Object> item = new LinkedHashMap<>(s);
            item.put("icon", item.remove("logo"));
            List<Map<String, Object>> conditions = new ArrayList<>();
            for (Map<String, Object> c : list(s.get("conditions")))
                conditions.add(Json.obj("field_value", c.get("title"), "field_name", c.get("message")));
            item.put("conditions", conditions);
            out.add(item);
        }
        sendJson(r.ex, 200, Json.obj("result", out));
    }

    void storyThemes(Req r) throws IOException {
        requireMethod(r, "GET");
        List<Map<String, Object>> pages = list(data("stories_pages.json").get("result"));
        List<Map<String, Object>> themes = list(data("stories_themes.json").get("result"));
        for (Map<String, Object> t : themes) {
            long n = pages.stream().filter(pg -> ((Number) pg.get("theme_id")).longValue() == ((Number) t.get("id")).longValue()).count();
            t.put("count", n);
        }
        sendJson(r.ex, 200, Json.obj("result", themes));
    }

    void storyPages(Req r) throws IOException {
        requireMethod(r, "GET");
        sendJson(r.ex, 200, Json.obj("result", list(data("stories_pages.json").get("result"))));
    }

    void offices(Req r) throws IOException {
        requireMethod(r, "GET");
        sendJson(r.ex, 200, Json.obj("result", list(data("offices.json").get("result"))));
    }

    void officesUpdated(Req r) throws IOException {
        requireMethod(r, "GET");
        long mtime = Files.getLastModifiedTime(dataDir.resolve("offices.json")).toMillis();
        sendJson(r.ex, 200, Json.obj("result",
                DATE_TIME.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(Math.max(mtime, officesUpdatedAt)), ZoneId.systemDefault()))));
    }

    void faq(Req r) throws IOException {
        requireMethod(r, "GET");
        String type = r.query.getOrDefault("type", "mobile");
        Object cats = data("faq.json").get(type);
        if (cats == null) throw new Reply(404, "EBS-FAQ-404", "no FAQ of type " + type);
        // As the app reads it (FaqCategoriesResponse): the categories as a list.
        sendJson(r.ex, 200, Json.obj("status", "ok", "categories", cats));
    }

    // ---- sign-in page stand-in ---------------------------------------------------------------
    void signIn(Req r, String p) throws IOException {
        if (!p.equals("aas/oauth2/ac")) throw new Reply(404, "STUB-404", "no such sign-in path: " + p);
        if (r.method.equals("GET")) {
            AuthRequest a = checkAuthRequest(r.query);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in (stand-in)</title></head><body>"
                    + "<h1>Sign in</h1><p>Stand-in sign-in page for local runs.</p>"
                    + "<form method=\"post\" action=\"" + signInBase + "aas/oauth2/ac\">"
                    + "<input type=\"hidden\" name=\"state\" value=\"" + a.state + "\">"
                    + "<input type=\"hidden\" name=\"client_id\" value=\"" + a.clientId + "\">"
                    + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + htmlEsc(a.redirectUri) + "\">"
                    + "<label>Full name <input name=\"user_name\" id=\"user_name\"></label><br>"
                    + "<label>Phone <input name=\"phone\" id=\"phone\"></label><br>"
                    + "<label>E-mail <input name=\"email\" id=\"email\"></label><br>"
                    + "<button type=\"submit\" name=\"action\" value=\"login\">Sign in</button>"
                    + "<button type=\"submit\" name=\"action\" value=\"deny\">Refuse</button>"
                    + "</form></body></html>";
            send(r.ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        requireMethod(r, "POST");
        Map<String, String> form = r.form();
        AuthRequest a = authRequests.get(form.getOrDefault("state", ""));
        if (a == null || System.currentTimeMillis() - a.createdAt > AUTH_TTL_MS)
            throw new Reply(400, "ESIA-STUB-STATE", "unknown or expired state");
        if (!a.clientId.equals(form.get("client_id")) || !a.redirectUri.equals(form.get("redirect_uri")))
            throw new Reply(400, "ESIA-STUB-CLIENT", "client_id or redirect_uri does not match the request");
        if ("deny".equals(form.get("action"))) {
            authRequests.remove(a.state);
            redirect(r.ex, addParams(a.redirectUri, "error", "access_denied",
                    "error_description", "ESIA-007004: the user refused access", "state", a.state), null);
            return;
        }
        // Any non-empty name signs in, and no credential is asked for or checked, unlike a real
        // sign-in service; userFor then reuses a kept user whose name matches without regard to
        // case, so two sign-ins under the same name share one account.
        String name = form.getOrDefault("user_name", "").trim();
        if (name.isEmpty()) throw new Reply(400, "ESIA-STUB-USER", "user_name is required");
        CodeGrant g = new CodeGrant();
        g.code = token(20);
        g.state = a.state;
        g.clientId = a.clientId;
        g.userName = name;
        g.phone = form.getOrDefault("phone", "").trim();
        g.email = form.getOrDefault("email", "").trim();
        g.issuedAt = System.currentTimeMillis();
        codes.put(g.code, g);
        redirect(r.ex, addParams(a.redirectUri, "code", g.code, "state", a.state), null);
    }

    AuthRequest checkAuthRequest(Map<String, String> q) {
        for (String k : new String[]{"client_id", "client_secret", "redirect_uri", "scope", "state", "timestamp"}) {
            if (q.getOrDefault(k, "").isBlank()) throw new Reply(400, "ESIA-STUB-PARAM", k + " is required");
        }
        AuthRequest a = authRequests.get(q.get("state"));
        if (a == null || System.currentTimeMillis() - a.createdAt > AUTH_TTL_MS)
            throw new Reply(400, "ESIA-STUB-STATE", "unknown or expired state");
        if (!a.clientId.equals(q.get("client_id")) || !a.clientSecret.equals(q.get("client_secret"))
                || !a.redirectUri.equals(q.get("redirect_uri")))
            throw new Reply(400, "ESIA-STUB-CLIENT", "client parameters do not match the request");
        return a;
    }

    static String htmlEsc(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    // ---- biometric server stand-in -----------------------------------------------------------
    static final String[] MOVES = {"TURN_LEFT", "TURN_RIGHT", "TURN_UP", "TURN_DOWN", "BLINK", "SMILE", "RAISE_EYEBROW"};

    void biometric(Req r, String p) throws IOException {
        Matcher m = Pattern.compile("([A-Za-z0-9_-]{4,64})/(negotiate|upload|result)").matcher(p);
        if (!m.matches()) throw new Reply(404, "STUB-404", "no such verification path: " + p);
        if (m.group(2).equals("result")) {
            // Where the upload's Location points: the session's outcome.
            requireMethod(r, "GET");
            BioSession s = bioSessions.get(m.group(1));
            if (s == null) throw new Reply(404, "EBS-BIO-404", "session not negotiated");
            sendJson(r.ex, 200, Json.obj("session_id", s.sessionId, "uploaded", s.uploaded, "sample_bytes", (long) s.sampleBytes,
                    "token_valid", s.verifyToken != null && verifyTokens.containsKey(s.verifyToken) && System.currentTimeMillis() < s.tokenExpiresAt));
            return;
        }
        requireMethod(r, "POST");
        String accept = r.header("Accept");
        if (accept == null || !accept.contains(ACCEPT_EBS)) throw new Reply(406, "EBS-BIO-406", "Accept " + ACCEPT_EBS + " required");
        if (m.group(2).equals("negotiate")) negotiate(r, m.group(1));
        else upload(r, m.group(1));
    }

    void negotiate(Req r, String sessionId) throws IOException {
        if (!r.contentType().startsWith("application/json")) throw new Reply(415, "EBS-BIO-415", "JSON body expected");
        Map<String, Object> body;
        try {
            body = Json.parseObject(new String(r.body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new Reply(400, "EBS-BIO-400", "body is not a JSON object");
        }
        if (!body.containsKey("metadata")) throw new Reply(400, "EBS-BIO-400", "metadata is required");
        BioSession s = new BioSession();
        s.sessionId = sessionId;
        s.negotiatedAt = System.currentTimeMillis();
        s.expiresAt = s.negotiatedAt + NEGOTIATE_TTL_MS;
        s.actions = new ArrayList<>();
        // Two distinct head moves, a row of digits to read aloud, then the end mark.
        int first = random.nextInt(MOVES.length);
        int second = (first + 1 + random.nextInt(MOVES.length - 1)) % MOVES.length;
        s.actions.add(Json.obj("type", "MOVE", "action", MOVES[first], "duration", 3000L));
        s.actions.add(Json.obj("type", "MOVE", "action", MOVES[second], "duration", 3000L));
        StringBuilder digits = new StringBuilder();
        for (int k = 0; k < 6; k++) digits.append(random.nextInt(10));
        s.actions.add(Json.obj("type", "TEXT", "text", digits.toString(), "duration", 5000L));
        s.actions.add(Json.obj("type", "FINISH", "duration", 0L));
        bioSessions.put(sessionId, s);
        sendJson(r.ex, 200, Json.obj("session_id", sessionId, "liveness_actions", s.actions, "expires_at", s.expiresAt));
    }

    void upload(Req r, String sessionId) throws IOException {
        BioSession s = bioSessions.get(sessionId);
        if (s == null) throw new Reply(404, "EBS-BIO-404", "session not negotiated");
        if (s.uploaded) throw new Reply(409, "EBS-BIO-409", "sample already uploaded for this session");
        if (System.currentTimeMillis() > s.expiresAt) throw new Reply(410, "EBS-BIO-410", "session expired");
        Map<String, byte[]> parts = multipart(r);
        byte[] sample = parts.get("bio_sample");
        byte[] action = parts.get("liveness_action");
        byte[] meta = parts.get("metadata");
        if (sample == null || sample.length == 0) throw new Reply(400, "EBS-BIO-400", "bio_sample is required");
        if (action == null || meta == null) throw new Reply(400, "EBS-BIO-400", "liveness_action and metadata are required");
        String actionText = new String(action, StandardCharsets.UTF_8);
        try {
            Json.parse(actionText);
            Json.parse(new String(meta, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new Reply(400, "EBS-BIO-400", "liveness_action and metadata must be JSON");
        }
        // Every instruction handed out must be reported back as done.
        for (Map<String, Object> a : s.actions) {
            Object mark = a.containsKey("action") ? a.get("action") : a.get("text");
            if (mark != null && !actionText.contains(mark.toString()))
                throw new Reply(422, "EBS-BIO-LIVENESS", "liveness action missing from the report: " + mark);
        }
        // The sample bytes are only counted and are never compared with any enrolled biometrics,
        // unlike a real verification server: any non-empty sample with a complete liveness report
        // passes.
        s.uploaded = true;
        s.sampleBytes = sample.length;
        s.verifyToken = token(24);
        s.tokenExpiresAt = System.currentTimeMillis() + VERIFY_TOKEN_TTL_MS;
        verifyTokens.put(s.verifyToken, s);
        redirect(r.ex, addParams(base + "api/v1/verifications/" + sessionId + "/result",
                "verify_token", s.verifyToken, "expired", String.valueOf(s.tokenExpiresAt)), null);
    }

    /** Splits a multipart/form-data body into its named parts. */
    static Map<String, byte[]> multipart(Req r) {
        String ct = r.header("Content-Type");
        if (ct == null || !ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) throw new Reply(415, "EBS-BIO-415", "multipart body expected");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) throw new Reply(400, "EBS-BIO-400", "multipart boundary missing");
        String delim = "--" + bm.group(1);
        // ISO-8859-1 maps bytes 1:1 to chars, so binary parts survive the split unchanged.
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
                if (nm.find()) parts.put(nm.group(1), part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
            }
            pos = next + 2;
        }
        return parts;
    }

    // ---- bank adapter stand-in ---------------------------------------------------------------
    void adapter(Req r, String p) throws IOException {
        requireMethod(r, "GET");
        switch (p) {
            case "authentication": adapterAuthentication(r); return;
            case "esia/callback": adapterCallback(r); return;
            case "result": adapterResult(r); return;
            case "esia/result-callback": adapterResultCallback(r); return;
            case "verification": adapterVerification(r); return;
            default: throw new Reply(404, "STUB-404", "no such adapter path: " + p);
        }
    }

    AdapterSession adapterSession(Req r) {
        String c = r.cookie(ADAPTER_COOKIE);
        AdapterSession s = c == null ? null : adapterSessions.get(c);
        if (s == null) throw new Reply(401, "ADAPTER-401", "adapter session cookie missing or unknown");
        return s;
    }

    /** Starts an adapter session for the bank's sid and sends the app to the sign-in page. */
    void adapterAuthentication(Req r) throws IOException {
        String sid = r.query.getOrDefault("sid", "").trim();
        if (sid.isEmpty()) throw new Reply(400, "ADAPTER-400", "sid is required");
        AdapterSession s = new AdapterSession();
        s.cookie = token(16);
        s.sid = sid;
        s.createdAt = System.currentTimeMillis();
        AuthRequest a = newAuthRequest("adapter", ADAPTER_CLIENT_ID, base + "public/esia/callback", "openid fullname snils");
        a.adapterCookie = s.cookie;
        s.firstState = a.state;
        adapterSessions.put(s.cookie, s);
        redirect(r.ex, signInUrl(a), Map.of("Set-Cookie", ADAPTER_COOKIE + "=" + s.cookie + "; Path=/public; HttpOnly"));
    }

    /**
     * The sign-in page's redirect after the first sign-in, fetched by the app with the cookie.
     * Answers with the address of the biometric step: completion_uri, for the session of sid.
     */
    void adapterCallback(Req r) throws IOException {
        AdapterSession s = adapterSession(r);
        String state = r.query.get("state");
        if (!s.firstState.equals(state)) throw new Reply(400, "ADAPTER-STATE", "state does not belong to this session");
        CodeGrant g = takeCode(r.query.get("code"), state, "adapter");
        s.userId = userFor(g).userId;
        s.esiaDone = true;
        redirect(r.ex, addParams(base + "public/verification", "state", state, "sid", s.sid,
                "completion_uri", base + "api/v1/verifications/" + s.sid), null);
    }

    /** Takes the biometric result (verify_token) and sends the app to the sign-in page again. */
    void adapterResult(Req r) throws IOException {
        AdapterSession s = adapterSession(r);
        if (!s.esiaDone) throw new Reply(409, "ADAPTER-409", "sign-in not done for this session");
        if (!s.firstState.equals(r.query.get("state"))) throw new Reply(400, "ADAPTER-STATE", "state does not belong to this session");
        BioSession b = verifyTokens.get(r.query.getOrDefault("verify_token", ""));
        if (b == null) throw new Reply(403, "ADAPTER-TOKEN", "unknown verify_token");
        if (System.currentTimeMillis() > b.tokenExpiresAt) throw new Reply(403, "ADAPTER-TOKEN", "verify_token expired");
        if (!String.valueOf(b.tokenExpiresAt).equals(r.query.get("expired"))) throw new Reply(403, "ADAPTER-TOKEN", "expired does not match the token");
        verifyTokens.remove(b.verifyToken);
        s.verified = true;
        User u = users.get(s.userId);
        if (u != null) u.verifications.add(Json.obj("info_system", "adapter:" + s.sid, "date", System.currentTimeMillis(),
                "client_type", "mobile", "is_success", true));
        AuthRequest a = newAuthRequest("adapter", ADAPTER_CLIENT_ID, base + "public/esia/result-callback", "openid fullname snils");
        a.adapterCookie = s.cookie;
        s.resultState = a.state;
        redirect(r.ex, signInUrl(a), null);
    }

    /** The sign-in page's redirect after the final sign-in; answers with the verification_uri. */
    void adapterResultCallback(Req r) throws IOException {
        AdapterSession s = adapterSession(r);
        String state = r.query.get("state");
        if (!s.verified || s.resultState == null || !s.resultState.equals(state))
            throw new Reply(400, "ADAPTER-STATE", "state does not belong to this session");
        CodeGrant g = takeCode(r.query.get("code"), state, "adapter");
        if (!userFor(g).userId.equals(s.userId)) throw new Reply(403, "ADAPTER-USER", "another user signed in");
        s.completed = true;
        redirect(r.ex, addParams(base + "public/verification", "state", state, "sid", s.sid,
                "verification_uri", addParams(base + "public/verification", "sid", s.sid, "state", state)), null);
    }

    /** Shows the adapter session's progress (where the redirects above point). */
    void adapterVerification(Req r) throws IOException {
        AdapterSession s = adapterSession(r);
        sendJson(r.ex, 200, Json.obj("sid", s.sid, "esia", s.esiaDone, "verified", s.verified, "completed", s.completed));
    }

    // ---- placeholder images -------------------------------------------------------------------
    void image(Req r, String name) throws IOException {
        requireMethod(r, "GET");
        if (!name.matches("[A-Za-z0-9_.-]+\\.png")) throw new Reply(404, "STUB-404", "no such image");
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x40 + (h & 0x7f), 0x40 + ((h >> 8) & 0x7f), 0x40 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(r.ex, 200, "image/png", out.toByteArray(), null);
    }

    // ---- test helpers (not part of any replaced server) ----------------------------------------
    void admin(Req r, String p) throws IOException {
        if (p.equals("state")) {
            requireMethod(r, "GET");
            List<Object> us = new ArrayList<>();
            for (User u : users.values()) us.add(Json.obj("user_id", u.userId, "name", u.name, "program_id", u.programId,
                    "ebs", ebsActive(u), "confirmed", u.confirmed, "push_token", u.pushToken));
            List<Object> tech;
            synchronized (techRequests) { tech = new ArrayList<>(techRequests); }
            sendJson(r.ex, 200, Json.obj("users", us, "tech_requests", tech,
                    "bio_sessions", (long) bioSessions.size(), "adapter_sessions", (long) adapterSessions.size()));
            return;
        }
        if (p.equals("versions")) {
            // Test hook: lays the posted fields (form: os plus fields of data/versions.json, e.g.
            // current_major_version) over that OS's versions data until the server stops.
            requireMethod(r, "POST");
            Map<String, String> form = new LinkedHashMap<>(r.form());
            String os = form.remove("os");
            if (os == null || os.isEmpty()) throw new Reply(400, "STUB-400", "os is required");
            versionOverrides.computeIfAbsent(os.toLowerCase(Locale.ROOT), k -> new ConcurrentHashMap<>()).putAll(form);
            sendJson(r.ex, 200, Json.obj("os", os, "fields", new LinkedHashMap<Object, Object>(versionOverrides.get(os.toLowerCase(Locale.ROOT)))));
            return;
        }
        if (p.equals("fail")) {
            // Test hook: the next requests to a path (form: path, e.g. mob/rs/person/me; status, default 400;
            // error_code; error_message; times, default 1) answer that error.
            requireMethod(r, "POST");
            Map<String, String> form = r.form();
            String path = form.getOrDefault("path", ""), code = form.getOrDefault("error_code", "");
            if (path.isEmpty() || code.isEmpty()) throw new Reply(400, "STUB-400", "path and error_code are required");
            Reply failure = new Reply(Integer.parseInt(form.getOrDefault("status", "400")), code,
                    form.getOrDefault("error_message", code));
            failure.times.set(Integer.parseInt(form.getOrDefault("times", "1")));
            failures.put(path, failure);
            sendJson(r.ex, 200, Json.obj("path", path, "error_code", code));
            return;
        }
        if (p.equals("sign-in-base")) {
            // Test hook: names the sign-in pages at another base (form: base; empty: the one the server started
            // with) until set again, as --sign-in-base does at start.
            requireMethod(r, "POST");
            String b = r.form().getOrDefault("base", "").trim();
            signInBase = b.isEmpty() ? startSignInBase : (b.endsWith("/") ? b : b + "/");
            sendJson(r.ex, 200, Json.obj("sign_in_base", signInBase));
            return;
        }
        if (p.equals("ebs-register")) {
            // Stands for the sample registration at a bank office: marks a user as registered in
            // the biometric system for the given number of days (form: program_id, days).
            requireMethod(r, "POST");
            Map<String, String> form = r.form();
            String userId = programs.get(form.getOrDefault("program_id", ""));
            if (userId == null) throw new Reply(404, "STUB-404", "unknown program_id");
            User u = users.get(userId);
            long days = Long.parseLong(form.getOrDefault("days", "1095"));
            u.ebsExpiresAt = System.currentTimeMillis() + days * 86_400_000L;
            u.registrations.add(Json.obj("info_system", "bank office", "date", System.currentTimeMillis(),
                    "type", "ebs", "is_success", true));
            sendJson(r.ex, 200, Json.obj("ebs", true, "ebs_expired_at", u.ebsExpiresAt));
            return;
        }
        throw new Reply(404, "STUB-404", "no such stub path: " + p);
    }
}

/*
 * Stand-in for the CRM back end the app talks to (API and files on pre.photographer-api.example,
 * web pages on pre.webapp.example), which can't be had here. A small JDK HTTP server that works
 * from stubs/crm-server/data/data.json: login, version check, image upload, search, shop sign-in,
 * and the files it serves. start() makes the JVM use it as its HTTP proxy, so the app's URLs stay
 * as they are and reach it as absolute-URI requests; the API host is served over TLS: the JVM's
 * HTTPS proxy is a CONNECT tunnel to an HTTPS server of the same handler, whose self-signed
 * certificate for that host, made once per JVM, the JVM trusts (javax.net.ssl.trustStore).
 */
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request, whether plain HTTP or TLS through the tunnel, goes to handle, which records it in
 * requests and gathers its query, URL-encoded or multipart body into params. handle then serves a
 * placeholder page for the web host, a file from data/files or the upload folder, or the JSON that
 * api builds as code, message and data. api answers login without a token. Every other path needs
 * an x-app-token header naming a session made by login whose expireDate is still ahead, else it
 * gets code 201. stop undoes start by clearing the proxy properties and deleting the uploaded
 * files.
 */
public class CrmServer {
    public static final String API = "https://pre.photographer-api.example/crm/";
    public static final String WEB_HOST = "pre.webapp.example";
    static final File DATA_DIR = new File("stubs/crm-server/data");
    static final String STORE_PASSWORD = "crm-server";

    /** The data file's content; changes take effect on the next request. */
    public final JsonObject data;
    /** Uploaded images, served under API + "upload/". */
    public final File uploadDir;
    /** Login answers (accessToken, expireDate, userInfo) by token. */
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** Sign-ins recorded: the posted fields plus userId and time. */
    public final List<Map<String, String>> visits = new CopyOnWriteArrayList<>();
    /** Every request received, in order. */
    public final List<Req> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private final AtomicInteger uploads = new AtomicInteger();

    public static class Req {
        public final String method;
        public final String path;
        /** Whether it came in over TLS. */
        public final boolean tls;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, String> params = new HashMap<>();

        Req(String method, String path, boolean tls) {
            this.method = method;
            this.path = path;
            this.tls = tls;
        }
    }

    private CrmServer() throws IOException {
        try (Reader in = Files.newBufferedReader(new File(DATA_DIR, "data.json").toPath())) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        uploadDir = Files.createTempDirectory("crm-upload").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(this::tunnel).start();
    }

    /** Starts on free loopback ports and sets the JVM's HTTP proxy and HTTPS proxy (the tunnel) to them. */
    public static CrmServer start() throws IOException {
        CrmServer crm = new CrmServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(crm.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(crm.tunnel.getLocalPort()));
        return crm;
    }

    /**
     * Makes the key store with the API host's self-signed certificate once per JVM and has the JVM
     * trust it from then on; call it before the first TLS use, as the JVM keeps what it read.
     */
    public static synchronized File trust() throws IOException {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            File store = File.createTempFile("crm-server", ".p12");
            store.delete();
            store.deleteOnExit();
            String host = URI.create(API).getHost();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-alias", host,
                    "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-validity", "7")
                    .redirectErrorStream(true).start();
            readAll(keytool.getInputStream());
            try {
                keytool.waitFor();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        }
        return new File(System.getProperty("javax.net.ssl.trustStore"));
    }

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream(trust())) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The HTTPS proxy: answers each CONNECT and pipes its bytes both ways to the HTTPS server. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                for (int ends = 0, c; ends < 4 && (c = in.read()) != -1; ) {
                    ends = c == '\r' || c == '\n' ? ends + 1 : 0;
                }
                Socket server = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                pipe(client, server);
                pipe(server, client);
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try (Socket a = from; Socket b = to) {
                byte[] buf = new byte[8192];
                for (int n; (n = from.getInputStream().read(buf)) != -1; ) {
                    to.getOutputStream().write(buf, 0, n);
                }
            } catch (IOException e) {
                // the other way closed both
            }
        }).start();
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        for (File f : uploadDir.listFiles()) {
            f.delete();
        }
        uploadDir.delete();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        CrmServer crm = start();
        System.out.println("CRM stand-in at 127.0.0.1:" + crm.port() + " (use it as HTTP proxy, and 127.0.0.1:"
                + crm.tunnel.getLocalPort() + " as HTTPS proxy trusting " + trust() + ", for " + API + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            String path = uri.getPath();
            Req req = new Req(ex.getRequestMethod(), path, ex instanceof HttpsExchange);
            for (String name : ex.getRequestHeaders().keySet()) {
                req.headers.put(name, ex.getRequestHeaders().getFirst(name));
            }
            Map<String, byte[]> files = new HashMap<>();
            form(uri.getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(req.headers.get("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, match(type, "boundary=\"?([^\";]+)"), req.params, files);
            } else {
                form(new String(body, StandardCharsets.UTF_8), req.params);
            }
            requests.add(req);
            if (host.startsWith(WEB_HOST)) {
                String page = "<html><head><meta charset=\"utf-8\"><title>CRM</title></head><body>" + uri.getRawPath() + "</body></html>";
                send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/crm/files/")) {
                sendFile(ex, new File(new File(DATA_DIR, "files"), new File(path).getName()));
            } else if (path.startsWith("/crm/upload/")) {
                // also the sized form ImageUtil.convertUrl makes (?size=300): the stored image
                sendFile(ex, new File(uploadDir, new File(path).getName()));
            } else {
                String json = api(path.replaceFirst("^/crm/", ""), req, files).toString();
                send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String api, Req req, Map<String, byte[]> files) throws IOException {
        Map<String, String> p = req.params;
        if (api.equals("ajax/login/submit.html")) {
            return login(p);
        }
        JsonObject session = sessions.get(String.valueOf(req.headers.get("x-app-token")));
        if (session == null || session.get("expireDate").getAsLong() <= System.currentTimeMillis()) {
            return answer(201, "登录已过期，请重新登录", null);
        }
        switch (api) {
            case "ajax/login/checkVersion.html":
                return answer(200, "ok", data.get("version"));
            case "ajax/upload/image.html":
                return upload(p.get("uploadFile"), files.get("uploadFile"));
            case "ajax/data/search.html":
                return search(p);
            case "ajax/visit/save/signin.html":
                return signIn(p, session);
            default:
                return answer(404, "接口不存在", null);
        }
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = find(data.getAsJsonArray("users"), "username", p.get("username"));
        if (user == null) {
            return answer(400, "用户不存在", null);
        }
        if (!user.get("password").getAsString().equals(p.get("password"))) {
            return answer(400, "密码错误", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject login = new JsonObject();
        login.addProperty("accessToken", token);
        login.addProperty("expireDate", System.currentTimeMillis() + data.get("tokenDays").getAsLong() * 24 * 3600 * 1000);
        login.add("userInfo", user.get("userInfo"));
        sessions.put(token, login);
        return answer(200, "登录成功", login);
    }

    private JsonObject upload(String fileName, byte[] content) throws IOException {
        if (content == null) {
            return answer(400, "请选择图片", null);
        }
        String name = uploads.incrementAndGet() + fileName.replaceAll("^.*?(\\.\\w+)?$", "$1");
        Files.write(new File(uploadDir, name).toPath(), content);
        return answer(200, "ok", new JsonPrimitive(API + "upload/" + name));
    }

    private JsonObject search(Map<String, String> p) {
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "20"));
        String keyword = p.getOrDefault("keyword", "").toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            String text = (r.get("title").getAsString() + " " + r.get("content").getAsString()).toLowerCase();
            if (text.contains(keyword) && matches(r, "city", p) && matches(r, "line", p) && matches(r, "searchType", p)) {
                found.add(r);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            page.add(found.get(i));
        }
        JsonObject list = new JsonObject();
        list.add("result", page);
        list.addProperty("total", found.size());
        list.addProperty("hasNext", offset + limit < found.size());
        return answer(200, "ok", list);
    }

    private static boolean matches(JsonObject record, String field, Map<String, String> p) {
        String want = p.get(field);
        return want == null || want.isEmpty() || want.equals(record.get(field).getAsString());
    }

    private JsonObject signIn(Map<String, String> p, JsonObject session) {
        JsonObject shop = find(data.getAsJsonArray("shops"), "shopId", p.get("shopId"));
        if (shop == null) {
            return answer(400, "门店不存在", null);
        }
        String image = p.getOrDefault("image", "");
        if (!image.startsWith(API + "upload/") || !new File(uploadDir, new File(image).getName()).isFile()) {
            return answer(400, "请上传门店头图", null);
        }
        Map<String, String> visit = new HashMap<>(p);
        visit.put("userId", session.getAsJsonObject("userInfo").get("userId").getAsString());
        visit.put("time", String.valueOf(System.currentTimeMillis()));
        visits.add(visit);
        JsonArray links = shop.getAsJsonArray("linkEntityList");
        JsonObject bean = new JsonObject();
        bean.addProperty("title", "签到成功");
        bean.addProperty("subTitle", shop.get("name").getAsString());
        bean.addProperty("defaultUrl", shop.get("defaultUrl").getAsString());
        bean.addProperty("popup", links.size() > 0);
        bean.add("linkEntityList", links);
        return answer(200, "签到成功", bean);
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answer(int code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }

    private static void form(String query, Map<String, String> into) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Fields go to params; a file part gives its file name in params and its bytes in files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = match(headers, "\\bname=\"([^\"]*)\"");
            String fileName = match(headers, "filename=\"([^\"]*)\"");
            if (fileName != null) {
                files.put(name, content);
            }
            params.put(name, fileName != null ? fileName : new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String match(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = f.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(f.getName());
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        ex.getResponseBody().write(body);
    }
}

/*
 * Stand-in for the shop's server (AppState.WEB_URL) and its API server (SplashUtil's SERVER_URL),
 * which can't be had here: a small HTTPS server on this machine, on the JDK's
 * com.sun.net.httpserver, serving what ApiList names with its state in memory for its run.
 * Its certificate is self-signed for localhost, made by keytool into its keystore when missing;
 * the JVM that runs the app trusts it through javax.net.ssl.trustStore. It prints one line per
 * request. Settings (system properties, or name=value arguments to main for shop.NAME):
 * shop.port (0: a free port), shop.keystore, shop.latest and shop.minimum (versions),
 * shop.splash (an image file), shop.sessions ("sessionId:memId:custNo,..." for the
 * JSESSIONID cookie).
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {
    /** The cookie whose value names a logged-in session. */
    public static final String SESSION_COOKIE = "JSESSIONID";
    private static final Pattern SPLASH = Pattern.compile("/app/([^/]+)/splash(?:/([^/]+))?");
    private static final Pattern VERSION = Pattern.compile("/app/([^/]+)/version");
    private static final String FILES = "/files/splash/";
    /** A 1x1 PNG, the splash image until one is set. */
    private static final String DEFAULT_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC";
    private static ShopServer shared;

    private final HttpsServer server;
    private final String url;
    private String latest;
    private String minimum;
    private String splashName;
    private byte[] splashBytes;
    private int splashNo;
    private final Map<String, String[]> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final List<String> pushes = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    /** Starts on 127.0.0.1 at the given port (0: a free one). */
    public ShopServer(int port) throws Exception {
        reset();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.start();
        url = "https://localhost:" + server.getAddress().getPort();
    }

    /**
     * One server per JVM, started on first call; sets shop.server.url, which the app reads before
     * its first call to the server.
     */
    public static synchronized ShopServer shared() throws Exception {
        if (shared == null) {
            shared = new ShopServer(Integer.getInteger("shop.port", 0));
            System.setProperty("shop.server.url", shared.url);
        }
        return shared;
    }

    /** Runs the stand-in alone: arguments name=value set shop.NAME; stops when killed. */
    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            if (i > 0) System.setProperty("shop." + a.substring(0, i), a.substring(i + 1));
        }
        System.out.println("shop: serving at " + shared().url);
    }

    public String url() { return url; }

    public void stop() { server.stop(0); }

    public synchronized void setVersions(String latestVersion, String minimumVersion) {
        latest = latestVersion;
        minimum = minimumVersion;
    }

    /** Serves these bytes as the splash image under this name, as the next splash number. */
    public synchronized void setSplash(String name, byte[] bytes) {
        splashName = name;
        splashBytes = bytes;
        splashNo++;
    }

    /** A session cookie value that belongs to a logged-in member. */
    public synchronized void login(String sessionId, String memId, String custNo) {
        sessions.put(sessionId, new String[] {memId, custNo});
    }

    /** Back to the state at start: no devices, pushes or requests; settings from the properties. */
    public synchronized void reset() {
        devices.clear();
        pushes.clear();
        requests.clear();
        sessions.clear();
        for (String s : System.getProperty("shop.sessions", "").split(",")) {
            String[] p = s.split(":");
            if (p.length == 3) login(p[0], p[1], p[2]);
        }
        setVersions(System.getProperty("shop.latest", "1.0.0"), System.getProperty("shop.minimum", "1.0.0"));
        String splash = System.getProperty("shop.splash");
        splashNo = 0;
        try {
            if (splash == null) setSplash("splash.png", Base64.getDecoder().decode(DEFAULT_PNG));
            else setSplash(new File(splash).getName(), Files.readAllBytes(Paths.get(splash)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The device's fields as last sent (and custNo, deviceNo, modifyDate), or null. */
    public synchronized Map<String, String> device(String token) {
        Map<String, String> d = devices.get(token);
        return d == null ? null : new LinkedHashMap<>(d);
    }

    /** Pushes reported, each "token pushAction pushNo pushFlag". */
    public synchronized List<String> pushes() { return new ArrayList<>(pushes); }

    /** The lines printed so far, one per request. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    private SSLContext sslContext() throws Exception {
        String file = System.getProperty("shop.keystore", System.getProperty("javax.net.ssl.trustStore", "target/shop-keystore.p12"));
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        if (!new File(file).exists()) {
            File dir = new File(file).getAbsoluteFile().getParentFile();
            dir.mkdirs();
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "shop", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file, "-storepass", new String(pass), "-keypass", new String(pass))
                    .redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
            if (p.waitFor() != 0) throw new IOException("keytool failed, see " + dir + "/keytool.log");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        // The JVM's own TLS provider: in Robolectric that is Conscrypt, whose crypto the JDK's
        // provider can't share once Conscrypt is installed.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String session = cookie(ex.getRequestHeaders().getFirst("Cookie"), SESSION_COOKIE);
            String line = "shop: " + method + " " + path + (form.isEmpty() ? "" : " " + form)
                    + (session == null ? "" : " [" + SESSION_COOKIE + "=" + session + "]");
            System.out.println(line);
            requests.add(line);
            Matcher m;
            if (path.startsWith("/app/") && !"POST".equals(method) && !path.contains("/splash")) {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app/push/register")) {
                register(ex, form);
            } else if (path.equals("/app/push/agree-push")) {
                agreePush(ex, form);
            } else if (path.equals("/app/loginCheck")) {
                json(ex, loginStatus(session));
            } else if (path.equals("/app/logout")) {
                sessions.remove(session);
                json(ex, loginStatus(null));
            } else if (path.equals("/app/push/loginDevice") || path.equals("/app/push/logoutDevice")) {
                Map<String, String> d = devices.get(form.get("deviceToken"));
                boolean in = path.endsWith("loginDevice");
                if (d == null || (!in && !Objects.equals(form.get("custNo"), d.get("custNo")))) {
                    json(ex, status(0, "device not found"));
                } else {
                    d.put("uuid", form.get("uuid"));
                    d.put("custNo", in ? form.get("custNo") : null);
                    d.put("modifyDate", new Date().toString());
                    json(ex, status(200, in ? "device logged in" : "device logged out"));
                }
            } else if (path.equals("/app/push/receive-push")) {
                pushes.add(form.get("deviceToken") + " " + form.get("pushAction") + " " + form.get("pushNo") + " " + form.get("pushFlag"));
                json(ex, status(200, "recorded"));
            } else if ((m = VERSION.matcher(path)).matches()) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("lastestVersion", latest);
                r.put("minimumVersion", minimum);
                json(ex, r);
            } else if ((m = SPLASH.matcher(path)).matches() && "GET".equals(method)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("appSplashNo", splashNo);
                r.put("deviceType", m.group(1));
                r.put("imageType", m.group(2) == null ? "default" : m.group(2));
                r.put("imageName", splashName);
                r.put("imagePath", url + FILES);
                r.put("imageSize", splashBytes.length);
                json(ex, r);
            } else if (path.equals(FILES + splashName) && "GET".equals(method)) {
                send(ex, 200, splashName.endsWith(".png") ? "image/png" : "image/jpeg", splashBytes);
            } else if (path.startsWith("/app/") || path.startsWith(FILES)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String page = "<html><head><title>Storefront " + path + "</title></head><body><h1>"
                        + path + "</h1><p>Shop server stand-in.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            System.out.println("shop: error " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void register(HttpExchange ex, Map<String, String> form) throws IOException {
        String token = form.get("deviceToken");
        if (token == null || token.isEmpty()) {
            json(ex, status(0, "deviceToken missing"));
            return;
        }
        Map<String, String> d = devices.computeIfAbsent(token, t -> new LinkedHashMap<>());
        d.putIfAbsent("deviceNo", String.valueOf(devices.size()));
        for (String k : new String[] {"deviceToken", "deviceType", "deviceOs", "deviceModel", "appName", "uuid", "pushYn", "svcGubun"}) {
            d.put(k, form.get(k));
        }
        d.put("modifyDate", new Date().toString());
        json(ex, status(200, "registered"));
    }

    private void agreePush(HttpExchange ex, Map<String, String> form) throws IOException {
        Map<String, String> d = devices.get(form.get("deviceToken"));
        if (d == null) {
            json(ex, status(0, "device not found"));
            return;
        }
        d.put("pushYn", form.get("pushYn"));
        d.put("modifyDate", new Date().toString());
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("activeYn", "1");
        info.put("deviceNo", d.get("deviceNo"));
        info.put("appName", d.get("appName"));
        info.put("deviceType", d.get("deviceType"));
        info.put("modifyDate", d.get("modifyDate"));
        info.put("custNo", d.get("custNo"));
        info.put("orderPushYn", d.get("pushYn"));
        info.put("deviceToken", d.get("deviceToken"));
        info.put("eventPushYn", d.get("pushYn"));
        Map<String, Object> data = status(200, "push " + ("1".equals(d.get("pushYn")) ? "agreed" : "refused"));
        data.put("deviceInfo", info);
        data.put("result", 1);
        data.put("userMessage", data.get("message"));
        Map<String, Object> r = status(200, (String) data.get("message"));
        r.put("data", data);
        json(ex, r);
    }

    private Map<String, Object> loginStatus(String session) {
        String[] member = session == null ? null : sessions.get(session);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("loginYn", member == null ? "0" : "1");
        r.put("memId", member == null ? null : member[0]);
        r.put("custNo", member == null ? "" : member[1]);
        return r;
    }

    private static Map<String, Object> status(int status, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", status == 200 ? "OK" : "FAIL");
        r.put("message", message);
        r.put("status", status);
        return r;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    private static String cookie(String header, String name) {
        if (header == null) return null;
        for (String c : header.split(";")) {
            String[] p = c.trim().split("=", 2);
            if (p.length == 2 && p[0].equals(name)) return p[1];
        }
        return null;
    }

    private static String toJson(Object v) {
        if (v == null) return "null";
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        if (v instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (b.length() > 1) b.append(',');
                b.append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            return b.append('}').toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the app's own server (http://203.0.113.x:8080/service/app/… and its other prefixes),
 * which can't be had. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver): it routes
 * on the path after the prefixes, answers the calls of ../shared/protocol.md from Store, serves the
 * data files, the OSS objects and the two static pages, and GET /reset reloads the seed data.
 * Start it with: java -cp <classes>:<gson.jar> server.AppServer [port]   (cwd: the project root)
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer implements HttpHandler {

    private static final String[] PREFIXES = {"service/app/", "citic/app/", "newsapp/app/", "api/app/", "app/"};
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final String base;
    private Store store;

    private AppServer(String base) throws IOException {
        this.base = base;
        store = new Store(base);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns its base URL. */
    public static String start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", new AppServer(base));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, its dispatcher thread is a daemon too: a test JVM can end
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return base;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        Thread.currentThread().join(); // serves until killed
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            readBody(ex, p, files);
            String route = ex.getRequestURI().getPath().substring(1);
            for (boolean again = true; again; ) {
                again = false;
                for (String pre : PREFIXES) {
                    if (route.startsWith(pre)) {
                        route = route.substring(pre.length());
                        again = true;
                    }
                }
            }
            synchronized (this) {
                if (route.equals("reset")) {
                    store = new Store(base);
                    send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", Store.ok().toString().getBytes(StandardCharsets.UTF_8));
                } else if (route.startsWith("files/")) {
                    file(ex, route.substring(6));
                } else if (route.startsWith("oss/citic/")) {
                    file(ex, route.substring(10));
                } else if (route.equals("agreement.html") || route.equals("aboutus.html")) {
                    file(ex, route);
                } else if (route.equals("news/newsDetail_android")) {
                    String page = store.newsPage(p.get("NEWS_ID"));
                    send(ex, page == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, "text/html; charset=UTF-8",
                            (page == null ? "<html><body>新闻不存在</body></html>" : page).getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonObject answer;
                    try {
                        answer = store.call(route, p, files);
                    } catch (Store.Refuse r) {
                        answer = new JsonObject();
                        answer.addProperty("result", "02");
                        answer.addProperty("msg", r.getMessage());
                    }
                    if (answer == null) {
                        send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", ("no such call: " + route).getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Sends an uploaded file, or one of data/files; 404 when there is none. */
    private void file(HttpExchange ex, String rel) throws IOException {
        byte[] data = store.uploads.get(rel);
        Path f = Paths.get(Store.DATA, "files", rel);
        if (data == null && !rel.contains("..") && Files.isRegularFile(f)) {
            data = Files.readAllBytes(f);
        }
        if (data == null) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".jpg") ? "image/jpeg"
                : rel.endsWith(".pdf") ? "application/pdf" : rel.endsWith(".html") ? "text/html; charset=UTF-8"
                : "application/octet-stream";
        send(ex, HttpURLConnection.HTTP_OK, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the pairs of a URL-encoded (UTF-8) query or form body. */
    private static void parse(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Reads a form body: URL-encoded, or multipart (text parts into p, file parts into files). */
    private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (buf.size() == 0 || type == null) {
            return;
        }
        if (!type.startsWith("multipart/")) {
            parse(new String(buf.toByteArray(), StandardCharsets.UTF_8).trim(), p);
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so file bytes come back unchanged
        String all = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) {
                continue;
            }
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) {
                files.put(m.group(1), bytes);
            } else {
                p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}

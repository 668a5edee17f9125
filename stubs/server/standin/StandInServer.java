// Stand-in for the app's server (which can't be had): one loopback HTTP server that serves both of
// the app's APIs, the older /v1/... paths of utils/HttpRequest and the newer service=App.X.Y calls of
// net/ApiRequest, plus every image, page, video and uploaded file it hands out.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    private static String base;

    /** Starts the server once per JVM and returns its base URL, also set as system property studyah.server. */
    public static synchronized String start() {
        if (base != null) {
            return base;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    Integer.getInteger("studyah.port", 0)), 0);
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            Store.load(url, resource("seed.json"));
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, so its dispatcher thread is a daemon too and never keeps the JVM alive
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            base = url;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("studyah.server", base);
        return base;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    /** The last sms code sent to a mobile number (no SMS can be sent, so tests read it here). */
    public static String smsCode(String mobile) {
        synchronized (Store.class) {
            return Store.sms.get(mobile);
        }
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
            if (in == null) {
                throw new IOException("missing resource /standin/" + name);
            }
            return in.readAllBytes();
        }
    }

    /** One request: query and body parameters together (query first), and the files of a multipart body. */
    static class Req {
        String path;
        Map<String, List<String>> params = new LinkedHashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();

        String p(String name) {
            List<String> v = params.get(name);
            return v == null ? null : v.get(0);
        }

        String p(String name, String def) {
            String v = p(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    static class Part {
        String filename;
        String type;
        byte[] bytes;
    }

    static class Answer {
        String type;
        byte[] bytes;
        int status = 200;

        Answer(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            parseForm(r, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                if (body.length > 2 && body[0] == '-' && body[1] == '-') {
                    parseMultipart(r, body, ct);
                } else {
                    parseForm(r, new String(body, StandardCharsets.UTF_8));
                }
            }
            System.out.println("standin: " + ex.getRequestMethod() + " " + r.path + " " + r.params.keySet()
                    + (r.files.isEmpty() ? "" : " files " + r.files.keySet()));
            synchronized (Store.class) {
                a = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            a = new Answer("text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            a.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, a.bytes.length == 0 ? -1 : a.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(a.bytes);
        }
    }

    private static Answer route(Req r) throws IOException {
        String path = r.path;
        if (path.startsWith("/v1/")) {
            return json(OldApi.answer(r));
        }
        if (path.startsWith("/img/")) {
            return new Answer("image/png", resource("pic.png"));
        }
        if (path.startsWith("/video/")) {
            return new Answer("video/mp4", resource("clip.mp4"));
        }
        if (path.startsWith("/files/")) {
            Part f = Store.files.get(path.substring("/files/".length()));
            return f == null ? notFound() : new Answer(f.type, f.bytes);
        }
        if (path.startsWith("/page/") || path.startsWith("/down/")) {
            String html = Store.page(path);
            return html == null ? notFound() : new Answer("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (r.p("service") != null) {
            return json(NewApi.answer(r));
        }
        return notFound();
    }

    private static Answer notFound() {
        Answer a = new Answer("text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        a.status = 404;
        return a;
    }

    private static Answer json(Object o) {
        return new Answer("application/json; charset=utf-8", Store.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(Req r, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Reads a multipart body; the boundary comes from the header or, when the header has none, from the first line. */
    private static void parseMultipart(Req r, byte[] body, String ct) {
        String boundary = null;
        if (ct != null && ct.contains("boundary=")) {
            boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        }
        if (boundary == null) {
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            boundary = new String(body, 2, (eol < 0 ? body.length : eol) - 2, StandardCharsets.ISO_8859_1).trim();
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4;
                int to = next - 2; // the CRLF before the next delimiter
                byte[] value = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, value, 0, value.length);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (name != null && filename != null) {
                    Part part = new Part();
                    part.filename = filename;
                    part.bytes = value;
                    part.type = filename.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
                    if (value.length > 0) {
                        r.files.put(name, part);
                    }
                } else if (name != null) {
                    r.add(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        String k = " " + key + "=\"";
        int i = head.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = head.indexOf(k);
        }
        if (i < 0) {
            return null;
        }
        int s = i + k.length();
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

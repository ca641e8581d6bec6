package com.pelrilia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local stand-in for the service's server, written for this project: HTTPS on a free port of localhost with a
 * certificate from a CA of its own, routes answering from the catalogue file given as the first argument.
 * Prints "READY port truststore password" on stdout once it listens; ends when its stdin closes.
 */
public class LocalServer {

    /** A route: returns an object sent as JSON, a Raw answer, or null for 404. */
    public interface Handler { Object handle(Req r) throws Exception; }

    /** A non-JSON answer (files, images, bodies with a status of their own). */
    public static class Raw {
        final int status; final String type; final byte[] body;
        public final Map<String, String> headers = new HashMap<>(); // extra response headers (e.g. TotalPage)
        public Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** Thrown by a route to answer with a status and a JSON body. */
    public static class HttpError extends RuntimeException {
        final int status; final Object body;
        public HttpError(int status, Object body) { super(String.valueOf(body)); this.status = status; this.body = body; }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<Object[]> ROUTES = new ArrayList<>();

    /** Registers a route; the path has no leading slash, "{}" stands for one segment, "*" for the rest. Case is ignored. */
    public static void on(String method, String path, Handler h) {
        String rx = Pattern.quote(path).replace("{}", "\\E([^/]+)\\Q").replace("*", "\\E(.+)\\Q");
        ROUTES.add(new Object[]{method, Pattern.compile("/" + rx, Pattern.CASE_INSENSITIVE), h});
    }

    public static void main(String[] args) throws Exception {
        Path dir = Files.createTempDirectory("localserver");
        String pw = Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE);
        makeCertificates(dir, pw);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) { ks.load(in, pw.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        int port = server.getAddress().getPort();
        Routes.register(new Catalogue(Paths.get(args[0]), "https://localhost:" + port + "/"));
        server.createContext("/", LocalServer::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("READY " + port + " " + dir.resolve("trust.p12") + " " + pw);
        System.out.flush();
        Thread t = new Thread(() -> {
            try { while (System.in.read() >= 0) { } } catch (Exception ignored) { }
            System.exit(0);
        });
        t.setDaemon(true);
        t.start();
    }

    private static void serve(HttpExchange ex) {
        long t0 = System.nanoTime();
        int status = 500;
        try (HttpExchange e = ex) {
            Req r = new Req(ex);
            Object out = null;
            boolean pathKnown = false;
            try {
                for (Object[] route : ROUTES) {
                    Matcher m = ((Pattern) route[1]).matcher(r.path);
                    if (!m.matches()) continue;
                    pathKnown = true;
                    if (!route[0].equals(r.method)) continue;
                    for (int i = 1; i <= m.groupCount(); i++) r.params.add(URLDecoder.decode(m.group(i), "UTF-8"));
                    out = ((Handler) route[2]).handle(r);
                    if (out == null) throw new HttpError(404, "not found");
                    break;
                }
                if (out == null) throw new HttpError(pathKnown ? 405 : 404, pathKnown ? "method not allowed" : "not found");
            } catch (HttpError err) {
                out = new Raw(err.status, "application/json; charset=utf-8", GSON.toJson(err.body).getBytes(StandardCharsets.UTF_8));
            } catch (Exception err) {
                err.printStackTrace();
                out = new Raw(500, "application/json; charset=utf-8", GSON.toJson(String.valueOf(err)).getBytes(StandardCharsets.UTF_8));
            }
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            status = raw.status;
            ex.getResponseHeaders().set("Content-Type", raw.type);
            raw.headers.forEach(ex.getResponseHeaders()::set);
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(raw.body); }
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            System.err.println("[localserver] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status + " "
                    + (System.nanoTime() - t0) / 1000000 + "ms");
        }
    }

    /** One request: method, path, query, body, the segments matched by the route, and the bearer token. */
    public static class Req {
        public final String method, path, body, bearer;
        public final Map<String, String> query;
        public final List<String> params = new ArrayList<>();

        Req(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        public String param(int i) { return params.get(i); }

        public String q(String name, String def) { String v = query.get(name); return v == null ? def : v; }

        public int qi(String name, int def) {
            try { return Integer.parseInt(q(name, String.valueOf(def))); } catch (NumberFormatException e) { return def; }
        }

        public Map<String, String> form() { return parseForm(body); }

        public <T> T body(Class<T> type) {
            T t = body.isEmpty() ? null : GSON.fromJson(body, type);
            if (t == null) throw new HttpError(400, "body required");
            return t;
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) { }
        }
        return map;
    }

    /** A CA, a leaf for localhost signed by it (server.p12 holds the leaf with its chain) and trust.p12 with the CA. */
    private static void makeCertificates(Path dir, String pw) throws Exception {
        String d = dir.toString() + File.separator;
        String[][][] rounds = { // the steps of a round run side by side
                {{"-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Local Test CA", "-ext", "bc:c",
                        "-validity", "3650", "-keystore", d + "ca.p12"},
                 {"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                        "-validity", "3650", "-keystore", d + "server.p12"}},
                {{"-exportcert", "-rfc", "-alias", "ca", "-keystore", d + "ca.p12", "-file", d + "ca.pem"},
                 {"-certreq", "-alias", "server", "-keystore", d + "server.p12", "-file", d + "server.csr"}},
                {{"-gencert", "-rfc", "-alias", "ca", "-keystore", d + "ca.p12", "-infile", d + "server.csr", "-outfile",
                        d + "server.pem", "-ext", "san=dns:localhost", "-ext", "eku=serverAuth", "-validity", "3650"},
                 {"-importcert", "-noprompt", "-alias", "ca", "-file", d + "ca.pem", "-keystore", d + "trust.p12"}},
                {{"-importcert", "-noprompt", "-alias", "ca", "-file", d + "ca.pem", "-keystore", d + "server.p12"}},
                {{"-importcert", "-alias", "server", "-file", d + "server.pem", "-keystore", d + "server.p12"}},
        };
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        for (String[][] round : rounds) {
            List<Process> running = new ArrayList<>();
            for (String[] step : round) {
                List<String> cmd = new ArrayList<>(List.of(keytool));
                cmd.addAll(List.of(step));
                cmd.addAll(List.of("-storetype", "PKCS12", "-storepass", pw));
                running.add(new ProcessBuilder(cmd).redirectErrorStream(true).start());
            }
            for (int i = 0; i < round.length; i++) {
                String out = new String(running.get(i).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (running.get(i).waitFor() != 0) throw new IllegalStateException("keytool " + round[i][0] + ": " + out);
            }
        }
    }
}

package com.pelrilia.app.support;

import android.content.Context;

import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.oauth.OauthAccountModel;
import com.pelrilia.app.util.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Test side of the local server (com.pelrilia.stubserver.LocalServer): starts it once per JVM in a child JVM, trusts its
 * CA, and points the app's settings at it. The server's state is kept in system properties, which Robolectric's
 * sandboxes share.
 */
public final class LocalServer {
    /**
     * These keys are stored in system properties because every Robolectric sandbox sees the same
     * ones.
     */
    private static final String PORT = "localserver.port", OWNER = "localserver.owner", PROCESS = "localserver.process";
    private final String baseUrl;

    private LocalServer(String port) {
        baseUrl = "https://localhost:" + port + "/";
    }

    /** The server of the calling test class: a new one, with fresh data, for each class; the same CA for all. */
    public static LocalServer start() {
        // The lock is System.class because it is one object for all sandboxes, while each sandbox
        // has its own copy of this class.
        synchronized (System.class) {
            String owner = caller(), port = System.getProperty(PORT);
            // A new server starts when none is running or when another test class calls. The
            // previous process is destroyed first.
            if (port == null || !owner.equals(System.getProperty(OWNER))) {
                // The Process is stored with put rather than setProperty because it is not a
                // String.
                Object old = System.getProperties().get(PROCESS);
                if (old != null) ((Process) old).destroy();
                port = launch();
                System.setProperty(OWNER, owner);
            }
            // This runs on every call because each sandbox's class loader reads the VM name anew.
            mainThreadCallbacks();
            return new LocalServer(port);
        }
    }

    /**
     * Retrofit delivers callbacks on the main looper when it finds Android's VM, as on a device (its Platform reads
     * java.vm.name once per class loader); OkHttp, loaded later, still sees the JVM.
     */
    private static void mainThreadCallbacks() {
        String vm = System.getProperty("java.vm.name");
        // The VM name is restored in finally, so classes loaded later still see the JVM.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The app's own settings: API base, the config host the config client checks, and no network probe. */
    public void applySettings(Context context) {
        Preferences preferences = new Preferences(context);
        preferences.setRemoteConfig(baseUrl);
        preferences.setBaseUrl(baseUrl);
        preferences.setBypassCheckInternet(true);
    }

    /** Logs the user in through the app's own token call and stores the tokens as the login screen does. */
    public static void login(Context context, String user, String password) throws Exception {
        Preferences p = new Preferences(context);
        OauthAccountModel t = new RestApiController(context).getPlainRetrofit().create(IApiService.class)
                .loginWithPassword("password", user, password, "", "").execute().body();
        p.writeText49(t.getAccess_token());
        p.writeRefreshToken(t.getRefresh_token());
        p.writeText27(t.getUserName());
        // Unlike a bare token, this also stores the expiry the server reported.
        p.writeIntAndExpire(t.getExpires_in());
        p.commitChanges();
    }

    private static String caller() {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            // The first frame in the app's packages but outside support is the test class. With no
            // such frame the owner is "", and all such callers share it.
            if (e.getClassName().startsWith("com.pelrilia.app.") && !e.getClassName().startsWith("com.pelrilia.app.support.")) return e.getClassName();
        }
        return "";
    }

    private static String launch() {
        try {
            String root = System.getProperty("basedir", ".");
            String data = System.getProperty("localserver.data", Paths.get(root, "stubs", "server", "catalogue.json").toString());
            List<String> cp = new ArrayList<>();
            // Only the app's classes, gson and android-all are passed to the child JVM.
            String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
            for (String e : path.split(File.pathSeparator)) {
                String name = new File(e).getName();
                if (e.replace('\\', '/').endsWith("target/classes") || name.startsWith("gson-") || name.startsWith("android-all")) cp.add(e);
            }
            ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", String.join(File.pathSeparator, cp), "com.pelrilia.stubserver.LocalServer", data,
                    Paths.get(root, "target", "localserver-certs").toString());
            // The server's stderr is appended to a log file; stdout is read below.
            pb.redirectError(ProcessBuilder.Redirect.appendTo(new File(System.getProperty("localserver.log",
                    Paths.get(root, "target", "localserver.log").toString()))));
            Process process = pb.start();
            System.getProperties().put(PROCESS, process); // JVM-wide, beside the port: each sandbox has its own copy of this class
            // the hook holds the process (and so its stdin, whose end stops the server) for the life of the JVM
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // Skips output until the line "READY <port> <truststore> <password>".
            while ((line = out.readLine()) != null && !line.startsWith("READY ")) { }
            // End of stream before READY means the server exited, and waitFor gives its exit code.
            if (line == null) throw new IllegalStateException("local server exited: " + process.waitFor());
            String[] ready = line.split(" ");
            // the host's part, once, before any TLS use: trust the server's CA, and the agent Android would set
            System.setProperty("javax.net.ssl.trustStore", ready[2]);
            System.setProperty("javax.net.ssl.trustStorePassword", ready[3]);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // Set only when no agent is already configured.
            if (System.getProperty("http.agent") == null) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
            System.setProperty(PORT, ready[1]);
            return ready[1];
        } catch (Exception e) {
            throw new IllegalStateException("local server did not start", e);
        }
    }
}

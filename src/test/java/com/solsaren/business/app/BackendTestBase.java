package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.session.SessionManager;
import backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Starts a fresh backend stand-in on a free port for each test and points the app at it through
 * the "api.base" setting; helpers run the main looper until a reply has been handled.
 */
public abstract class BackendTestBase {

    protected static final String DEMO_USER = "9876543210";
    protected static final String DEMO_PASSWORD = "demo1234";

    protected BackendServer server;
    private HttpServer fixedReply;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("api.base", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopBackend() {
        if (AppController.getInstance() != null) {
            AppController.getInstance().getRequestQueue().stop();
        }
        System.clearProperty("api.base");
        server.stop();
        if (fixedReply != null) {
            fixedReply.stop(0);
        }
    }

    /** Points the app at a server that answers every request with this body. */
    protected void replyWith(String body) throws Exception {
        if (fixedReply != null) {
            fixedReply.stop(0);
        }
        fixedReply = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedReply.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixedReply.start();
        System.setProperty("api.base", "http://127.0.0.1:" + fixedReply.getAddress().getPort());
    }

    /** Points the app at a port where nothing listens, so every request fails to connect. */
    protected static void serverDown() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("api.base", "http://127.0.0.1:" + free.getLocalPort());
        }
    }

    /** Counts the requests whose URL contains part, each once its reply has been handled. */
    protected static AtomicInteger finished(String part) {
        AtomicInteger count = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> count.addAndGet(request.getUrl().contains(part) ? 1 : 0));
        return count;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the dialog shown last, or null when none shows. */
    protected static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the demo user in at the stand-in and stores the token as LoginActivity does. */
    protected String loginDemo() throws Exception {
        String token = new JSONObject(post("/app/v1/login",
                "username=" + DEMO_USER + "&password=" + DEMO_PASSWORD)).getString("token");
        new SessionManager().put("token", token);
        return token;
    }

    /** Opens the intent's WebViewActivity and checks it loads the stand-in's page at path. */
    protected void assertPage(Intent intent, String path) throws Exception {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.port() + path, url);
        assertTrue(get(path).contains("</h1>"));
    }

    /** A form POST straight to the stand-in, for preparing state or reading it back. */
    protected String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + server.port() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    /** A GET straight to the stand-in. */
    protected String get(String pathAndQuery) throws Exception {
        return read((HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + pathAndQuery).openConnection());
    }

    private static String read(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getResponseCode() < 400
                ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

/*
 * Stand-in for the project's own backends: one small HTTP server on localhost (JDK
 * com.sun.net.httpserver), which the hosts in assets/urlGroup.json point at. It keeps in memory
 * what it is sent and answers from that:
 *   GET  /config/params      the online params, first read from the JSON file it is given
 *   GET  /time               {"time": epoch ms, "offset": ms east of UTC of this machine's zone}
 *   POST /sync/...           account sign-in and cloud save (SyncServer)
 *   GET  /FeedbackServer/feedback/new.do  the feedback page: what the user writes is posted to
 *                            /FeedbackServer/feedback/send and told to the app through its
 *                            "FeedBackAct" bridge (an event, then a toast)
 *   POST any other path      stores the body under the path; GET of that path gives it back,
 *                            404 while nothing was stored (e.g. /dr/drcfg)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class LocalBackend {

    public static final int PORT = 8765;

    private static HttpServer server;

    private static final Map<String, String> store = new ConcurrentHashMap<>();

    private static final String FEEDBACK_PAGE = "<!DOCTYPE html><html><body>"
            + "<textarea id='words'></textarea><button onclick='send()'>Send</button><script>"
            + "function send() { var words = document.getElementById('words').value;"
            + " var request = new XMLHttpRequest(); request.open('POST', '/FeedbackServer/feedback/send');"
            + " request.onload = function () { FeedBackAct.onNewEvent('feedback_sent', JSON.stringify({length: words.length}));"
            + " FeedBackAct.jsCallMobileShowToast('Thank you'); }; request.send(words); }"
            + "</script></body></html>";

    /**
     * Starts the server once per process, or again after stop, then with no accounts; the params
     * file may be null for no params.
     */
    public static synchronized void start(String paramsFile) throws IOException {
        store.put("/config/params", paramsFile == null ? "{}"
                : new String(Files.readAllBytes(Paths.get(paramsFile)), StandardCharsets.UTF_8));
        if (server != null) {
            return;
        }
        SyncServer.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", LocalBackend::handle);
        server.start();
    }

    /** Stops the server, so that its hosts are unreachable until the next start. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/sync/")) {
            try {
                answer = SyncServer.answer(path, read(exchange.getRequestBody()));
            } catch (org.json.JSONException e) {
                answer = "{\"code\":-2,\"msg\":\"bad request\"}";
            }
        } else if ("POST".equals(exchange.getRequestMethod())) {
            store.put(path, read(exchange.getRequestBody()));
            answer = "{}";
        } else if ("/FeedbackServer/feedback/new.do".equals(path)) {
            answer = FEEDBACK_PAGE;
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else if ("/time".equals(path)) {
            long now = System.currentTimeMillis();
            answer = "{\"time\":" + now + ",\"offset\":" + TimeZone.getDefault().getOffset(now) + "}";
        } else {
            answer = store.get(path);
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}

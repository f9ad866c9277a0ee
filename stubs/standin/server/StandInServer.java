// Stand-in for the broker's servers (test use only): a small working HTTP server on 127.0.0.1 that
// answers the app's paths from in-memory state loaded from the JSON files in standin/server/data/.
package standin.server;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@code main [port]} or, in-process, {@link #start(int)}. The clock is the real time in
 * Hong Kong unless the system property {@code standin.clock} (or the environment variable
 * {@code STANDIN_CLOCK}) holds a fixed local date-time such as {@code 2024-06-14T10:30:00}.
 */
public final class StandInServer {
    public static final int DEFAULT_PORT = 8089;
    static final ZoneId ZONE = ZoneId.of("Asia/Hong_Kong");
    private static final Map<Integer, Handle> RUNNING = new HashMap<>();

    private StandInServer() {
    }

    /**
     * A running server. When the port is already served by a stand-in started elsewhere (another
     * class loader, as Robolectric sandboxes use, or another process), the handle drives that one
     * through its /standin/ control paths.
     */
    public static final class Handle {
        private final int port;
        private final HttpServer http;
        private final ExecutorService pool;
        private volatile Routes routes;
        private final CountDownLatch stopped = new CountDownLatch(1);

        private Handle(int port, HttpServer http, ExecutorService pool) {
            this.port = port;
            this.http = http;
            this.pool = pool;
            this.routes = http == null ? null : new Routes();
        }

        public int port() {
            return port;
        }

        /** Drops all state (sessions, orders, watchlists ...) and reloads it from the data files. */
        public void reset() {
            if (http == null) {
                control(port, "reset");
            } else {
                routes = new Routes();
            }
        }

        public void stop() {
            synchronized (StandInServer.class) {
                if (RUNNING.get(port) == this) {
                    RUNNING.remove(port);
                }
            }
            if (http == null) {
                control(port, "stop");
            } else {
                http.stop(0);
                pool.shutdownNow();
            }
            stopped.countDown();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Handle handle = start(port);
        System.out.println("stand-in server listening on http://127.0.0.1:" + port + "/");
        handle.stopped.await();
    }

    public static Handle start() {
        return start(DEFAULT_PORT);
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the one already running there. Its threads
     * are daemons, so an in-process server never keeps the JVM alive.
     */
    public static synchronized Handle start(int port) {
        Handle running = RUNNING.get(port);
        if (running != null) {
            return running;
        }
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 64);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            Handle handle = new Handle(port, http, pool);
            http.createContext("/", exchange -> serve(handle, exchange));
            http.setExecutor(pool);
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(http::start, "stand-in-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            RUNNING.put(port, handle);
            return handle;
        } catch (BindException e) {
            if ("ok".equals(control(port, "ping"))) {
                Handle remote = new Handle(port, null, null);
                RUNNING.put(port, remote);
                return remote;
            }
            throw new UncheckedIOException("stand-in server cannot listen on 127.0.0.1:" + port, e);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server cannot listen on 127.0.0.1:" + port, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Calls a control path (/standin/ping, reset or stop) of the stand-in on a local port. */
    private static String control(int port, String action) {
        try {
            URL url = new URL("http://127.0.0.1:" + port + "/standin/" + action);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return Json.s(JsonParser.parseString(text).getAsJsonObject(), "standin", "");
            }
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** The server's clock, in Hong Kong time. */
    static ZonedDateTime now() {
        String fixed = System.getProperty("standin.clock", System.getenv("STANDIN_CLOCK"));
        if (fixed != null && !fixed.isBlank()) {
            return LocalDateTime.parse(fixed.trim()).atZone(ZONE);
        }
        return ZonedDateTime.now(ZONE);
    }

    private static void serve(Handle handle, HttpExchange exchange) {
        try {
            Req req = new Req(exchange);
            Answer answer;
            if (req.contentType.startsWith("text/encrypted")) {
                System.err.println("stand-in server: refused an encrypted body on " + req.path
                        + " (the encryption keys are not known here; use the unencrypted chain)");
                answer = Answer.appError(40001, "encrypted bodies are not supported");
            } else if (req.path.equals("/standin/ping") || req.path.equals("/standin/reset")) {
                if (req.path.endsWith("reset")) {
                    handle.reset();
                }
                answer = Answer.raw(Json.o("standin", "ok", "port", handle.port));
            } else if (req.path.equals("/standin/stop")) {
                answer = Answer.raw(Json.o("standin", "ok", "port", handle.port));
                new Thread(() -> {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException ignored) {
                        // stop at once
                    }
                    handle.stop();
                }, "stand-in-server-stop").start();
            } else {
                answer = handle.routes.dispatch(req);
            }
            if ("true".equals(System.getProperty("standin.log", System.getenv("STANDIN_LOG")))) {
                System.out.println("stand-in " + req.method + " " + req.path + " -> " + answer.status);
            }
            if (answer != Answer.STREAMED) {
                write(exchange, answer);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                write(exchange, Answer.appError(50000, "stand-in server error: " + t));
            } catch (IOException | RuntimeException ignored) {
                // the reply had already started
            }
        } finally {
            exchange.close();
        }
    }

    private static void write(HttpExchange exchange, Answer answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        for (String cookie : answer.setCookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** A handler for one route. */
    interface Handler {
        Answer handle(Req req) throws Exception;
    }

    /** The route table over one fresh set of state. Templates may hold {name} segments. */
    static final class Routes {
        private final List<Object[]> table = new ArrayList<>();
        /** Serves the web pages under /h5/ and /PersonalHKMBWeb/ (set by ContentApi). */
        Handler pages = req -> Answer.notFound(req.path);

        Routes() {
            Market market = new Market();
            Bank bank = new Bank(market);
            Content content = new Content();
            new MarketApi(market, bank, content).register(this);
            new BankApi(bank, market).register(this);
            new ContentApi(content, market, bank).register(this);
            new OcrApi().register(this);
        }

        void on(String method, String template, Handler handler) {
            table.add(new Object[] {method, template.split("/"), handler});
        }

        Answer dispatch(Req req) throws Exception {
            String[] parts = req.path.split("/");
            for (Object[] route : table) {
                String method = (String) route[0];
                String[] template = (String[]) route[1];
                if ((!method.equals("*") && !method.equals(req.method)) || template.length != parts.length) {
                    continue;
                }
                Map<String, String> params = new HashMap<>();
                boolean match = true;
                for (int i = 0; i < parts.length && match; i++) {
                    if (template[i].startsWith("{")) {
                        params.put(template[i].substring(1, template[i].length() - 1), Req.decode(parts[i]));
                    } else {
                        match = template[i].equals(parts[i]);
                    }
                }
                if (match) {
                    req.pathParams.putAll(params);
                    try {
                        return ((Handler) route[2]).handle(req);
                    } catch (Bank.Fail f) {
                        return req.path.startsWith("/PersonalHKMBWS/")
                                ? Answer.bank(f.code, f.payload) : Answer.appError(f.code, f.getMessage());
                    }
                }
            }
            if (req.path.startsWith("/h5/") || req.path.startsWith("/PersonalHKMBWeb/")) {
                return pages.handle(req);
            }
            return Answer.notFound(req.path);
        }
    }
}

package server;

import com.ralsarex.mobile72.studywithme.Consts;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's servers (the interface, login, message, file and web servers): one HTTP
 * server on 127.0.0.1 at Consts.PORT. Each path (a base of Consts and the endpoint's name) maps to
 * a handler of one area's class; every answer is computed from the Store and the request.
 */
public class Server {

    /** One endpoint: its answer is a JSONObject (sent as JSON) or a Reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A handler's refusal: the answer carries the code under its key, and msg and desc. */
    public static class Fail extends Exception {
        final JSONObject answer;

        public Fail(String key, int code, String msg) {
            super(msg);
            answer = Json.obj(key, code, "msg", msg, "desc", msg);
        }
    }

    private static volatile String lastCode;
    private static volatile Server current;

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> exact = new TreeMap<String, Handler>();
    private final Map<String, Handler> prefixes = new TreeMap<String, Handler>();

    private Server(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Consts.PORT), 50);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::dispatch);
    }

    /** Loads the seed, registers every area and listens. */
    public static Server start() throws Exception {
        Server server = new Server(Store.load());
        new AccountApi(server.store).register(server);
        new ContactsApi(server.store).register(server);
        new SpaceApi(server.store).register(server);
        new HomeworkApi(server.store).register(server);
        new StudyApi(server.store).register(server);
        new NewsApi(server.store).register(server);
        server.under(Store.fileUrl(""), req -> {
            Req.Upload file = server.store.file(req.rest());
            return file == null ? Reply.json(404, Json.obj("ret", -404, "msg", "no file")) : Reply.bytes(file.contentType, file.data);
        });
        ImServer.start(server.store);
        server.http.start();
        current = server;
        return server;
    }

    /** The running server: the host's steps reach its store (a release, a class by its name). */
    public static Server current() {
        return current;
    }

    public void stop() {
        ImServer.stop();
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The handler of an app URL (a Consts base, "/", the endpoint's name); only its path counts. */
    public void on(String url, Handler handler) {
        exact.put(URI.create(url).getPath(), handler);
    }

    /** The handler of every path under an app URL (the rest of the path is Req.rest()). */
    public void under(String url, Handler handler) {
        prefixes.put(URI.create(url).getPath(), handler);
    }

    /** Prints a picture or SMS code the way a screen or a phone would show it, for `{code}`. */
    public static void printCode(String kind, String code) {
        lastCode = code;
        System.out.println("[server] " + kind + ": " + code);
    }

    public static String lastCode() {
        return lastCode;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = exact.get(path);
            String prefix = null;
            if (handler == null) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                    if (path.startsWith(e.getKey()) && (prefix == null || e.getKey().length() > prefix.length())) {
                        prefix = e.getKey();
                        handler = e.getValue();
                    }
                }
            }
            if (handler == null) {
                System.out.println("[server] no endpoint: " + path);
                reply = Reply.json(404, Json.obj("ret", -404, "result", -404, "msg", "no endpoint " + path));
            } else {
                Req req = new Req(exchange, store, prefix == null ? "" : path.substring(prefix.length()));
                Object answer;
                try {
                    synchronized (store) {
                        answer = handler.handle(req);
                    }
                } catch (Fail fail) {
                    answer = fail.answer;
                }
                reply = answer instanceof Reply ? (Reply) answer : Reply.json(200, (JSONObject) answer);
                reply.headers.putAll(req.setCookies);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Json.obj("ret", -500, "result", -500, "msg", String.valueOf(e), "desc", String.valueOf(e)));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }
}

/*
 * Stands in for the app's backend (api, new_api, advertise, track, activity hosts, the time-sync
 * service and the image upload/CDN hosts), which cannot be had. Started in-process by the tests
 * and the run command on a loopback port; the app reaches it only through its own host setting
 * (IpSettings custom host for every IpConfigs key, see AppTest).
 *
 * HOW TO ADD HANDLERS (one class per area):
 *  1. Write stubs/server/cn/lorlarix/server/<Area>Handlers.java implementing LocalServer.Area:
 *
 *       public class FeedHandlers implements LocalServer.Area {
 *           public void register(LocalServer s) {
 *               s.on("lorlarixWeb/listing/postListing", req -> {
 *                   List<JSONObject> posts = req.store().table("posts");
 *                   return Reply.ok(Store.page(posts, req.intParam("pageNum", 1), req.intParam("pageSize", 20)));
 *               });
 *               s.on("lorlarixWeb/feed/praise", req -> { ...change req.store()...; return Reply.ok(null); });
 *           }
 *       }
 *
 *     The path is the one the app sends, without the leading '/' and without any query
 *     ("lorlarixWeb/..." for ApiParamsBuilder/network get|post, "channel/list/v1" for YlParamsBuilder
 *     on new_api, "tf/v2" for ads, "track/v2" for tracking). A path ending in "*" matches a prefix.
 *  2. Add one line "new <Area>Handlers()," to AREAS below.
 *  3. Request parsing (Req) is the same for all three request styles: req.param("x") finds x in the
 *     query string, a form or JSON body (ApiParamsBuilder, network/post), inside YlParamsBuilder's
 *     "data" JSON, or in a multipart form (req.file("file") for uploaded bytes). req.userId() is the
 *     caller: the userID parameter, else the user behind the token/loginToken (Store.login).
 *  4. Answers: Reply.ok(data) gives the envelope {"statusCode":100,"businessCode":1,"message":"",
 *     "systemMessage":"","data":[...]} (data is always an array: a list as it is, one object as
 *     [obj], null as []), Reply.ok(message, data) the same with a message;
 *     Reply.refuse(businessCode, message) refuses in the same envelope;
 *     Reply.json(obj) sends a plain body (YlResponseParser/new_api and ad responses have no
 *     envelope); Reply.error(httpStatus, errorCode, message) is an HTTP error with the Error-Code /
 *     Error-Msg headers YlHttpRetryHandler reads. No fixed answers: compute from the request and
 *     the store.
 *  5. Seed data: stubs/server/seed.json, one top-level key per table (a JSON array of rows), plus
 *     "images" (key -> colour: the server serves a small PNG of that colour at
 *     http://<server>/<key>). Only what no app screen can create goes there (cities,
 *     communities, channels, tags, ad slots, config). "${server}" in any seed string is replaced by
 *     this server's base URL, so seeded image URLs point here.
 *  6. Store: table(name) (a live list of JSON rows), insert(table, idField, row) (gives a new id),
 *     find/findAll(table, field, value), remove(table, field, value), Store.page(list, pageNum,
 *     pageSize), newId(); login(userId) issues the token Req.userId() resolves, logout(token) ends it.
 *  7. Files: req.store().putFile(key, bytes, contentType) keeps bytes served by GET /<key> (image
 *     uploads land there too; an "@..." processing suffix is ignored); fileUrl(key) and
 *     req.baseUrl() build absolute URLs.
 *  8. Tests get a fresh, freshly seeded server per test (AppTest.server); server.on(...) in a test
 *     replaces a handler for that test only.
 */
package cn.lorlarix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer {

    /** The area handler classes, one line each. */
    private static final Area[] AREAS = {
            new CoreHandlers(),
            new UserHandlers(),
            new StartHandlers(),
            new ImHandlers(),
            new FeedHandlers(),
            new StudioHandlers(),
            new WebHandlers(),
            new ShopHandlers(),
    };

    public interface Area {
        void register(LocalServer server);
    }

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixHandlers = new ConcurrentHashMap<>();
    private HttpServer http;
    private int port;
    private ExecutorService executor;
    private Store store;

    /** Registers a handler for a path (no leading '/'; a trailing '*' matches a prefix). */
    public void on(String path, Handler handler) {
        path = Req.normalize(path);
        if (path.endsWith("*")) {
            prefixHandlers.put(path.substring(0, path.length() - 1), handler);
        } else {
            handlers.put(path, handler);
        }
    }

    /** Starts on 127.0.0.1 and the given port (0 = a free one), seeded from stubs/server/seed.json. */
    public LocalServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(seedFile(), baseUrl());
        for (Area area : AREAS) {
            area.register(this);
        }
        http.createContext("/", this::dispatch);
        // one thread: handlers change the store without locks
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            port = port();
            http.stop(0);
            http = null;
            executor.shutdown();
        }
    }

    public int port() {
        return http != null ? http.getAddress().getPort() : port;
    }

    public String host() {
        return "127.0.0.1";
    }

    public String baseUrl() {
        return "http://" + host() + ":" + port();
    }

    public Store store() {
        return store;
    }

    static File seedFile() {
        String path = System.getProperty("server.seed", "stubs/server/seed.json");
        return new File(path);
    }

    private Handler find(String path) {
        Handler h = handlers.get(path);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String prefix : prefixHandlers.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixHandlers.get(best);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex, store, baseUrl());
            Handler h = find(req.path());
            if (h != null) {
                reply = h.handle(req);
            } else if ("GET".equals(req.method()) && store.file(req.path()) != null) {
                reply = Reply.file(store.file(req.path()), store.fileType(req.path()));
            } else {
                System.err.println("[LocalServer] no handler for " + req.method() + " /" + req.path());
                reply = Reply.error(404, "Not_Found", "no handler for /" + req.path());
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "Server_Error", String.valueOf(e));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }
}

// Stand-in for the news backend (https://api.service.example/), which this machine can't reach:
// a small HTTP server on the JDK's com.sun.net.httpserver that answers the app's /api/... paths
// with JSON in the BaseResponse envelope, computed from its data file (backend-data.json) and the
// request, and keeps each session's writes (likes, comments, follows, favourites, posts,
// settings, points) in memory. Start: main(port) or BackendServer.start(0) for a free port.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

public final class BackendServer {

    /** A handler's refusal, answered as {"code": code, "msg": msg}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        Object answer(Call call);
    }

    /** What one user did; keyed by the session token that /api/enter/init hands out. */
    static final class Session {
        final String token;
        final JsonObject user;
        final Set<Long> favourites = new LinkedHashSet<>();
        final Set<Long> likedNews = new LinkedHashSet<>();
        final Set<Long> likedComments = new LinkedHashSet<>();
        final Set<Long> hiddenNews = new LinkedHashSet<>();
        final Set<Integer> followedMedia = new LinkedHashSet<>();
        final Set<Integer> blockedMedia = new LinkedHashSet<>();
        final Set<Integer> blockedUsers = new LinkedHashSet<>();
        final Set<String> followedCities = new LinkedHashSet<>();
        final Set<String> followedTags = new LinkedHashSet<>();
        final Map<Integer, Integer> taskRounds = new HashMap<>();
        final List<JsonObject> pointRecords = new ArrayList<>();
        final List<JsonObject> exchanges = new ArrayList<>();
        JsonArray pushCategories = new JsonArray();
        int points;
        int signInDays;
        String lastSignIn = "";
        final long joinTime = System.currentTimeMillis();

        Session(String token, JsonObject user) {
            this.token = token;
            this.user = user;
            // The session's user shows the join time its home page gives, in seconds.
            user.addProperty("joinTime", joinTime / 1000);
        }
    }

    /** One request: its path, JSON body and session. */
    static final class Call {
        final String path;
        final JsonObject body;
        final Session session;

        Call(String path, JsonObject body, Session session) {
            this.path = path;
            this.body = body;
            this.session = session;
        }

        /** The body's value under a key, sent in camelCase or snake_case. */
        JsonElement get(String key) {
            JsonElement e = body.get(key);
            return e != null ? e : body.get(key.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT));
        }

        /** The first of the keys that the body holds, as text; "" when none. */
        String text(String... keys) {
            for (String key : keys) {
                JsonElement e = get(key);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            return "";
        }

        long number(long fallback, String... keys) {
            String value = text(keys);
            try {
                return value.isEmpty() ? fallback : (long) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** Numbers of the keys, whether sent as an array, one number or comma-separated text. */
        Set<Long> numbers(String... keys) {
            Set<Long> out = new LinkedHashSet<>();
            for (String key : keys) {
                JsonElement e = get(key);
                if (e == null || e.isJsonNull()) continue;
                Iterable<JsonElement> items = e.isJsonArray() ? e.getAsJsonArray() : List.of(e);
                for (JsonElement item : items) {
                    for (String part : item.getAsString().split(",")) {
                        try {
                            if (!part.isBlank()) out.add((long) Double.parseDouble(part.trim()));
                        } catch (NumberFormatException ignored) {
                            // not a number
                        }
                    }
                }
            }
            return out;
        }

        long newsId() {
            long id = number(0, "newsId", "id", "objId");
            if (id == 0) throw new ApiError(-1001, "news_id is required");
            return id;
        }
    }

    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 10;

    private final HttpServer http;
    private final JsonObject data;
    private final List<JsonObject> news = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, List<JsonObject>> notices = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private long nextId = 100000;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (String key : new String[]{"news", "videos"}) {
            for (JsonElement e : data.getAsJsonArray(key)) news.add(e.getAsJsonObject());
        }
        // The data's news are dated as of its newest one, which is published as the server starts.
        long shift = System.currentTimeMillis() - news.stream().mapToLong(n -> n.get("publishTime").getAsLong()).max().orElse(0);
        news.forEach(n -> n.addProperty("publishTime", n.get("publishTime").getAsLong() + shift));
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject comment = e.getAsJsonObject();
            comment.add("replies", new JsonArray());
            comments.add(comment);
            findNews(comment.get("newsId").getAsLong()).ifPresent(n -> bump(n, "commentCount", 1));
        }
        Routes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the port; 0 picks a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static BackendServer startOnFreePort() throws IOException {
        return start(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL to give the app (its system property "api.base.url"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves until the process ends; the port is the first argument (default 8080, 0 for a free one). */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on " + server.baseUrl()
                + "  (run the app with -Dapi.base.url=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/upload/") || path.startsWith("/img/")) {
            serveUpload(exchange, path);
            return;
        }
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        JsonObject reply = new JsonObject();
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
            JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            Route route = routes.get(path);
            if (route == null) throw new ApiError(404, "Unknown path " + path);
            Object answer;
            synchronized (this) {
                answer = route.answer(new Call(path, body, session(exchange.getRequestHeaders().getFirst("token"))));
            }
            reply.addProperty("code", 0);
            reply.addProperty("msg", "success");
            if (answer != null) reply.add("data", GSON.toJsonTree(answer));
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", 400);
            reply.addProperty("msg", "Bad request: " + e);
        }
        reply.addProperty("requestId", UUID.randomUUID().toString());
        // The data's pictures (https://img.example/<kind>/...) are served from here, under /img/.
        byte[] bytes = reply.toString().replace("https://img.example/", baseUrl() + "img/").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A picture put to its upload address (PUT) is kept and read back from it (GET); a picture of
     * the data (/img/<kind>/...) is its kind's placeholder, one solid colour each (resources/img).
     */
    private void serveUpload(HttpExchange exchange, String path) throws IOException {
        byte[] bytes;
        if (path.startsWith("/img/")) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/img/" + path.split("/")[2] + ".png")) {
                bytes = in == null ? null : in.readAllBytes();
            }
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            uploads.put(path, exchange.getRequestBody().readAllBytes());
            bytes = new byte[0];
        } else {
            bytes = uploads.get(path);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/img/") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The bytes of an uploaded picture, or null. */
    public byte[] upload(String name) {
        return uploads.get("/upload/" + name);
    }

    void route(Route route, String... paths) {
        for (String path : paths) routes.put(path, route);
    }

    // ---- sessions ----

    /** The session of the token; a request without a known token acts as a new guest. */
    private Session session(String token) {
        if (token != null && sessions.containsKey(token)) return sessions.get(token);
        return newSession();
    }

    /** The session of the user with the id; a user of the data file (a commenter) gets one when first asked for. */
    Session sessionOf(long userId) {
        return sessions.values().stream().filter(x -> x.user.get("id").getAsLong() == userId).findFirst().orElseGet(() -> {
            JsonObject known = list("users").stream().filter(u -> u.get("id").getAsLong() == userId).findFirst()
                    .orElseThrow(() -> new ApiError(-2002, "Unknown user " + userId));
            Session session = new Session(UUID.randomUUID().toString().replace("-", ""), known.deepCopy());
            sessions.put(session.token, session);
            return session;
        });
    }

    Session newSession() {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject city = data.getAsJsonArray("cities").get(0).getAsJsonObject();
        JsonObject user = new JsonObject();
        long id = ++nextId;
        user.addProperty("id", id);
        user.addProperty("name", "Guest " + id);
        user.addProperty("photo", "");
        user.addProperty("isNew", true);
        user.addProperty("appLanguage", "en");
        user.addProperty("lastCountry", city.get("iso").getAsString());
        placeUser(user, city);
        user.add("preferenceCategories", new JsonArray());
        user.addProperty("favorCount", 0);
        for (String key : new String[]{"morningPaperNotice", "eveningPaperNotice", "historyNewsNotice",
                "weatherNotice", "safeMapNotice", "soundVibration"}) {
            user.addProperty(key, 1);
        }
        user.addProperty("dndMode", 0);
        user.addProperty("noticeFreq", 1);
        Session session = new Session(token, user);
        sessions.put(token, session);
        return session;
    }

    void placeUser(JsonObject user, JsonObject city) {
        user.addProperty("serviceCityId", city.get("serviceCityId").getAsString());
        user.addProperty("city", city.get("cityNameAscii").getAsString() + "," + city.get("stateNameAscii").getAsString());
        user.addProperty("userCityShow", city.get("cityName").getAsString() + "," + city.get("stateName").getAsString());
        for (String key : new String[]{"cityName", "stateName", "cityNameAscii", "stateNameAscii", "adminCode", "postalCode"}) {
            user.add(key, city.get(key));
        }
        user.addProperty("lat", city.get("lat").getAsString());
        user.addProperty("lon", city.get("lng").getAsString());
    }

    // ---- data helpers for the routes ----

    JsonObject data() {
        return data;
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> news() {
        return news;
    }

    List<JsonObject> comments() {
        return comments;
    }

    /** The notices of a user, newest first. */
    List<JsonObject> notices(JsonElement userId) {
        return notices.computeIfAbsent(userId.getAsString(), k -> new ArrayList<>());
    }

    long newId() {
        return ++nextId;
    }

    /** A news the stand-in holds: of the lists, or of today in history. */
    java.util.Optional<JsonObject> findNews(long id) {
        return java.util.stream.Stream.concat(news.stream(), list("historyNews").stream()).filter(n -> n.get("newsId").getAsLong() == id).findFirst();
    }

    JsonObject newsOrError(long id) {
        return findNews(id).orElseThrow(() -> new ApiError(-1002, "News " + id + " not found"));
    }

    JsonObject mediaOrError(long id) {
        return list("media").stream().filter(m -> m.get("mediaId").getAsLong() == id).findFirst()
                .orElseThrow(() -> new ApiError(-5005, "Media " + id + " is offline"));
    }

    JsonObject city(String idOrName) {
        for (JsonObject c : list("cities")) {
            if (c.get("serviceCityId").getAsString().equals(idOrName)
                    || c.get("cityName").getAsString().equalsIgnoreCase(idOrName)
                    || c.get("cityNameAscii").getAsString().equalsIgnoreCase(idOrName)) {
                return c;
            }
        }
        return null;
    }

    static void bump(JsonObject o, String key, int by) {
        o.addProperty(key, Math.max(0, (o.has(key) ? o.get(key).getAsInt() : 0) + by));
    }

    static boolean contains(JsonObject o, String key, String needle) {
        return o.has(key) && o.get(key).getAsString().toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    /** A news item as this session sees it: with its like, favourite and follow marks. */
    JsonObject view(JsonObject n, Session s) {
        JsonObject v = n.deepCopy();
        long id = n.get("newsId").getAsLong();
        v.addProperty("isLiked", s.likedNews.contains(id) ? 1 : 0);
        v.addProperty("collection", s.favourites.contains(id));
        v.addProperty("followed", s.followedMedia.contains(n.get("mediaId").getAsInt()) ? 1 : 0);
        // The data's content is the article's HTML; the app shows content as plain text (previews,
        // notices, today in history) and reads the article from fullContent (newsInfo's answer).
        if (n.has("content")) {
            v.addProperty("content", plainText(n.get("content").getAsString()));
        }
        // A short video plays from its address here: the app plays videoId as a URL.
        if (n.has("videoUrl")) v.addProperty("videoId", baseUrl() + "video/" + id + ".mp4");
        return v;
    }

    /** HTML as plain text, by the JDK's HTML reader: its tags dropped, its entities read, its whitespace collapsed. */
    static String plainText(String html) {
        try {
            HTMLEditorKit kit = new HTMLEditorKit();
            Document doc = kit.createDefaultDocument();
            kit.read(new StringReader(html), doc, 0);
            return doc.getText(0, doc.getLength()).replaceAll("(?U)\\s+", " ").trim();
        } catch (IOException | BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject mediaView(JsonObject m, Session s) {
        JsonObject v = m.deepCopy();
        v.addProperty("follow", s.followedMedia.contains(m.get("mediaId").getAsInt()) ? 1 : 0);
        return v;
    }

    /**
     * The news the request asks for, newest first: narrowed by city, category, media, keyword and
     * ids when it names them, without the ones it excludes or the session hid or blocked.
     */
    List<JsonObject> filterNews(Call c, Predicate<JsonObject> kind) {
        String cityKey = c.text("serviceCityId", "cityId", "filterCity", "city", "areaName", "cityName");
        JsonObject city = cityKey.isEmpty() ? null : city(cityKey.split(",")[0].trim());
        Set<Long> categories = c.numbers("categoryId", "category", "categoryIds", "categories");
        long mediaId = c.number(0, "mediaId");
        String keyword = c.text("keyword", "keyWord", "word", "search", "query", "q").trim();
        Set<Long> ids = c.numbers("newsIds", "ids", "newsList");
        Set<Long> excluded = c.numbers("filterNewsList", "filterIds", "excludeIds", "loadIds");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : news) {
            long id = n.get("newsId").getAsLong();
            if (!kind.test(n) || excluded.contains(id) || c.session.hiddenNews.contains(id)) continue;
            if (c.session.blockedMedia.contains(n.get("mediaId").getAsInt())) continue;
            if (city != null && !city.get("serviceCityId").equals(n.get("serviceCityId"))) continue;
            if (!categories.isEmpty() && !categories.contains(n.get("categoryId").getAsLong())) continue;
            if (mediaId != 0 && n.get("mediaId").getAsLong() != mediaId) continue;
            if (!ids.isEmpty() && !ids.contains(id)) continue;
            if (!keyword.isEmpty() && !contains(n, "title", keyword) && !contains(n, "content", keyword)
                    && !contains(n, "mediaName", keyword)) continue;
            out.add(n);
        }
        out.sort(Comparator.comparingLong((JsonObject n) -> n.get("publishTime").getAsLong()).reversed());
        return out;
    }

    /**
     * One page of items: the request's token (the offset the previous page handed out) or page
     * number (from 1) and size pick it; the answer carries the next token ("" at the end).
     */
    JsonObject page(Call c, List<JsonObject> items) {
        int size = (int) Math.max(1, c.number(PAGE_SIZE, "size", "pageSize", "count", "take", "limit", "num"));
        String token = c.text("token", "reqToken", "nextToken");
        long pageNo = c.number(1, "page", "pageNo", "pageKey", "nextPage", "loadKey");
        int from = token.matches("\\d+") ? Integer.parseInt(token) : (int) Math.max(0, (pageNo - 1) * size);
        long maxId = c.number(0, "max_id", "maxId");
        if (maxId > 0) from = (int) Math.min(maxId, Integer.MAX_VALUE);
        from = Math.min(from, items.size());
        int to = Math.min(items.size(), from + size);
        JsonArray list = new JsonArray();
        for (JsonObject item : items.subList(from, to)) {
            list.add(item.has("publishTime") ? view(item, c.session) : item);
        }
        boolean more = to < items.size();
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("token", more ? String.valueOf(to) : "");
        page.addProperty("hasNext", more);
        page.addProperty("nextPage", to / size + 1);
        page.addProperty("nextMaxId", to);
        page.addProperty("maxCreateTime", items.subList(from, to).stream()
                .mapToLong(x -> x.has("publishTime") ? x.get("publishTime").getAsLong() : 0).max().orElse(0));
        page.addProperty("empty", list.isEmpty());
        return page;
    }

    static JsonElement tree(Object o) {
        return GSON.toJsonTree(o);
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }
}

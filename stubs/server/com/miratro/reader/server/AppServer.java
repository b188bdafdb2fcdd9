/* A stand-in of the app's server for runs and tests on this machine: the routes the app calls, answered from
 * data.json beside this file and from what the app sends, on port 80 of the address that the app's host name
 * resolves to (stubs/hosts). Everything it is told (feedback, views, likes) is kept in memory only.
 *
 * Requests are POST forms whose values the app URL-encodes once more before the form encoding (so form values are
 * decoded twice, query values once); answers are JSON objects: code (200 = success, else msg), datas (and
 * headdatas) as arrays of objects of the request's class, and a few top-level fields. Files are served with
 * RANGE support (206 and Content-Range), images as a placeholder PNG. */
package com.miratro.reader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppServer {

    public static final String HOST = "k.appserver.example";
    static final String FILES = "http://k.reader.example/ireader/files/";
    static final File DATA = new File("stubs/server/com/miratro/reader/server/data.json");
    static final List<String> LEVELS = Arrays.asList("highschool", "cet4", "cet6", "grd", "gre");
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAUAAAADIAQMAAACjyqroAAAAA1BMVEX/t026CwxlAAAAHklEQVR42u3BAQ0AAADCoPdPbQ8HFAAAAAAAAADwYiAIAAFD65fuAAAAAElFTkSuQmCC");
    static final Pattern WORD = Pattern.compile("[A-Za-z]+");
    static final Pattern PARAGRAPH = Pattern.compile("<p>(.*?)</p>");
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static boolean started;
    /** While true the server is "down": every request gets a 500, as from a failing server. reset() clears it. */
    public static volatile boolean down;
    private static JsonObject data;
    private static final Map<Long, int[]> STATS = new ConcurrentHashMap<Long, int[]>(); // id -> {views, ups}
    private static final List<String> FEEDS = new CopyOnWriteArrayList<String>();
    private static final Map<String, Integer> REQUESTS = new ConcurrentHashMap<String, Integer>(); // path -> count
    /** Set by tests to slow the network: audio and video are then sent in three parts, the second and the third each
     * once a permit is given. */
    public static volatile Semaphore pace;

    private AppServer() {
    }

    /** Starts the server once; a port already bound by an earlier start in this JVM (another sandbox) is reused. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        data();
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(HOST), 80);
        HttpServer s = HttpServer.create();
        try {
            s.bind(address, 50);
        } catch (BindException e) { // most likely the start of another class loader (sandbox) in this JVM
            System.err.println("AppServer: " + address + " is taken; the server that holds it answers");
            started = true;
            return;
        }
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", AppServer::serve);
        s.start();
        started = true;
    }

    /** Forgets what the server was told (views, likes, feedback) and brings it back up. */
    public static void reset() {
        down = false;
        STATS.clear();
        FEEDS.clear();
        REQUESTS.clear();
    }

    /** How many requests the path (such as /ireader/query.s) has had since the last reset. */
    public static int requests(String path) {
        return REQUESTS.getOrDefault(path, 0);
    }

    /** A copy of one list of data.json: news, zhNews, videos, exams, listenMenus, listenArticles, dictionary... */
    public static List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data().getAsJsonArray(name)) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    /** A copy of one object of data.json: update. */
    public static JsonObject object(String name) {
        return data().getAsJsonObject(name).deepCopy();
    }

    public static List<String> feeds() {
        return new ArrayList<String>(FEEDS);
    }

    public static int views(long id) {
        return stats(id)[0];
    }

    public static int ups(long id) {
        return stats(id)[1];
    }

    public static String speakUrl(String word) {
        return FILES + "word-" + word + ".mp3";
    }

    /** The bytes of a served file (mp3, video, apk, voice): made up, the same for the same name. */
    public static byte[] fileBytes(String name) {
        byte[] b = new byte[16384 + (name.hashCode() & 0x3fff)];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i * 31 + name.hashCode());
        }
        return b;
    }

    static synchronized JsonObject data() {
        if (data == null) {
            try {
                data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + DATA.getAbsolutePath(), e);
            }
        }
        return data;
    }

    private static int[] stats(long id) {
        return STATS.computeIfAbsent(id, k -> new int[2]);
    }

    // ---- dispatch

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            REQUESTS.merge(path, 1, Integer::sum);
            if (down) {
                send(ex, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery(), 1);
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), 2));
            }
            if (path.equals("/ireader/module.s")) {
                json(ex, module(q));
            } else if (path.equals("/ireader/query.s")) {
                json(ex, query(q));
            } else if (path.equals("/ireader/translate2.s")) {
                json(ex, translate(q));
            } else if (path.equals("/ireader/statics.s")) {
                json(ex, statics(q));
            } else if (path.equals("/ireader/bind.s")) {
                json(ex, bind(q));
            } else if (path.equals("/ireader/detailnews.s")) {
                detail(ex, q);
            } else if (path.equals("/is/image.s")) {
                bytes(ex, PNG, "image/png");
            } else if (path.startsWith("/ireader/files/") && files().contains(path.substring(15))) {
                String name = path.substring(15);
                bytes(ex, fileBytes(name), name.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : name.endsWith(".mp4") ? "video/mp4" : "audio/mpeg");
            } else {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- /ireader/module.s

    static JsonObject module(Map<String, String> q) {
        String viewid = String.valueOf(q.get("viewid"));
        long id = number(q.get("id"));
        String category = q.get("category");
        switch (viewid) {
            case "document_query_main": {
                List<String> topics = Arrays.asList(String.valueOf(q.get("channel")).toLowerCase().split("\\s*,\\s*"));
                JsonArray rows = rows("news", id, n -> topics.contains("all") || topics.contains(text(n, "channel")));
                JsonObject r = ok(rows);
                r.add("headdatas", filter(rows, n -> n.get("viewType").getAsInt() == 2));
                return r;
            }
            case "document_query_zh":
                return ok(rows("zhNews", id, n -> true));
            case "document_query_video":
                return ok(rows("videos", id, n -> true));
            case "document_query_bigcard":
                return ok(rows("news", id, n -> n.get("viewType").getAsInt() == 2));
            case "document_query_cet": // ExamineAdapter appends: newest first
                return ok(filter(sorted(data().getAsJsonArray("exams"), true), n -> n.get("id").getAsLong() > id));
            case "document_query_select": {
                Map<String, JsonObject> newest = new LinkedHashMap<String, JsonObject>();
                for (JsonElement e : sorted(concat("news", "exams"), true)) { // SelectNewsAdapter appends
                    newest.putIfAbsent(text(e.getAsJsonObject(), "category"), e.getAsJsonObject());
                }
                newest.remove(null);
                JsonArray out = new JsonArray();
                for (JsonObject n : newest.values()) {
                    out.add(row(n));
                }
                return ok(out);
            }
            case "document_query_category":
                return ok(filter(sorted(concat("news", "exams"), false), n -> category != null
                        && category.equals(text(n, "category"))));
            case "listen_acticle_index": {
                List<JsonObject> menus = list("listenMenus");
                Collections.sort(menus, (a, b) -> text(a, "category").compareTo(text(b, "category")));
                JsonArray out = new JsonArray();
                menus.forEach(out::add);
                return ok(out);
            }
            case "listen_acticle_menu":
                return ok(filter(data().getAsJsonArray("listenMenus"), m -> text(m, "category").equals(category)));
            case "listen_acticle":
                long menu = number(q.get("menuId"));
                return ok(filter(data().getAsJsonArray("listenArticles"), a -> a.get("menuId").getAsLong() == menu));
            case "appupdate_main_query":
                return ok(array(data().get("update")));
            case "feed_main_insert":
                String content = q.get("content");
                if (content == null || content.trim().isEmpty()) {
                    return fail(400, "反馈内容为空");
                }
                FEEDS.add(content);
                return ok(new JsonArray());
            case "webaddr_query_main":
                return ok(data().getAsJsonArray("webAddrs").deepCopy());
            default:
                return fail(404, "unknown viewid " + viewid);
        }
    }

    /** The items of list newer than id that pass the filter, oldest first: the app's news adapters put each row
     * they get on top (updateHeadNews), so the newest ends up first on screen. */
    static JsonArray rows(String list, long id, Predicate<JsonObject> filter) {
        return filter(sorted(data().getAsJsonArray(list), false),
                n -> n.get("id").getAsLong() > id && filter.test(n));
    }

    static JsonArray filter(JsonArray items, Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(row(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** One item as sent: without the server's own fields, news with their views and likes. */
    static JsonObject row(JsonObject item) {
        JsonObject r = item.deepCopy();
        r.remove("contrast");
        r.remove("text");
        if (r.has("viewType")) {
            int[] s = stats(r.get("id").getAsLong());
            r.addProperty("viewtimes", s[0]);
            r.addProperty("ups", s[1]);
        }
        return r;
    }

    static JsonArray concat(String... lists) {
        JsonArray out = new JsonArray();
        for (String l : lists) {
            out.addAll(data().getAsJsonArray(l));
        }
        return out;
    }

    static JsonArray sorted(JsonArray items, boolean newestFirst) {
        List<JsonElement> l = new ArrayList<JsonElement>();
        items.forEach(l::add);
        l.sort((a, b) -> Long.compare(a.getAsJsonObject().get("id").getAsLong(), b.getAsJsonObject().get("id")
                .getAsLong()) * (newestFirst ? -1 : 1));
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    // ---- /ireader/query.s and /ireader/translate2.s

    static JsonObject query(Map<String, String> q) {
        JsonObject e = lookup(String.valueOf(q.get("word")).trim());
        if (e == null) {
            return ok(new JsonArray());
        }
        JsonObject w = new JsonObject();
        w.addProperty("word", String.valueOf(q.get("word")).trim()); // the word asked, as the app keys its answers
        w.addProperty("mean", text(e, "mean"));
        w.addProperty("spell", text(e, "spell"));
        w.addProperty("speakResourceUrl", speakUrl(text(e, "word")));
        if (q.get("newsId") != null) {
            w.addProperty("newsId", number(q.get("newsId")));
        }
        return ok(array(w));
    }

    static JsonObject translate(Map<String, String> q) {
        if ("full".equals(q.get("type"))) {
            JsonObject n = news(number(q.get("id")));
            if (n == null) {
                return fail(404, "没有这条新闻");
            }
            JsonObject r = ok(null);
            r.addProperty("anotationTitle", n.has("fullTitle") ? text(n, "fullTitle") : text(n, "title"));
            r.addProperty("anotationSubTitle", n.has("fullSubtitle") ? text(n, "fullSubtitle") : text(n, "subtitle"));
            return r;
        }
        if ("annotation".equals(q.get("type"))) {
            JsonObject n = news(number(q.get("newsId")));
            if (n == null) {
                return fail(404, "没有这条新闻");
            }
            JsonObject r = ok(null);
            r.add("result", annotate(n));
            return r;
        }
        if ("wordquery".equals(q.get("module"))) {
            JsonArray out = new JsonArray();
            for (String line : lines(String.valueOf(q.get("word")))) {
                StringBuffer sb = new StringBuffer();
                Matcher m = WORD.matcher(line);
                while (m.find()) {
                    JsonObject e = lookup(m.group());
                    m.appendReplacement(sb, Matcher.quoteReplacement(
                            e == null ? m.group() : m.group() + "(" + text(e, "mean") + ")"));
                }
                m.appendTail(sb);
                out.add(sb.toString());
            }
            return ok(out);
        }
        return fail(400, "unknown translation");
    }

    /** Counts the article's words by dictionary level and marks them; each paragraph gets its Chinese after it. */
    public static JsonObject annotate(JsonObject news) {
        int[] counts = new int[LEVELS.size() + 1]; // the last: words not in the dictionary
        JsonArray zh = news.has("contrast") ? news.getAsJsonArray("contrast") : new JsonArray();
        StringBuilder html = new StringBuilder();
        Matcher p = PARAGRAPH.matcher(text(news, "content"));
        for (int i = 0; p.find(); i++) {
            StringBuffer sb = new StringBuffer("<p>");
            Matcher m = WORD.matcher(p.group(1));
            while (m.find()) {
                JsonObject e = lookup(m.group());
                int level = e == null ? LEVELS.size() : LEVELS.indexOf(text(e, "level"));
                counts[level]++;
                m.appendReplacement(sb, Matcher.quoteReplacement(e == null ? m.group() : "<span class=\""
                        + text(e, "level") + "\" title=\"" + text(e, "mean").replace("\"", "&quot;") + "\">"
                        + m.group() + "</span>"));
            }
            m.appendTail(sb);
            html.append(sb).append("</p>");
            if (i < zh.size()) {
                html.append("<p class=\"contrast\">").append(zh.get(i).getAsString()).append("</p>");
            }
        }
        int total = 0;
        int known = 0;
        int weight = 0;
        for (int i = 0; i < counts.length; i++) {
            total += counts[i];
            if (i < LEVELS.size()) {
                known += counts[i];
                weight += counts[i] * (i + 1);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("scores", String.valueOf(known == 0 ? 0 : Math.round(weight * 20.0 / known)));
        r.addProperty("totalnum", total);
        for (int i = 0; i < LEVELS.size(); i++) {
            r.addProperty(LEVELS.get(i) + "num", counts[i]);
        }
        r.addProperty("othernum", counts[LEVELS.size()]);
        r.addProperty("content", html.toString());
        return r;
    }

    /** The dictionary entry of a word or of its plain form (tourists, shrinking, damaged...), else null. */
    static JsonObject lookup(String word) {
        String w = word.toLowerCase();
        String[] forms = {w, cut(w, "s"), cut(w, "es"), cut(w, "ies") + "y", cut(w, "ed"), cut(w, "d"), cut(w, "ing"),
                cut(w, "ing") + "e"};
        for (JsonElement e : data().getAsJsonArray("dictionary")) {
            if (Arrays.asList(forms).contains(text(e.getAsJsonObject(), "word"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String cut(String w, String end) {
        return w.endsWith(end) ? w.substring(0, w.length() - end.length()) : "";
    }

    /** The lines of a JSON array (as SpeakDataMan sends them), else the text as one line. */
    static List<String> lines(String word) {
        List<String> out = new ArrayList<String>();
        try {
            for (JsonElement e : JsonParser.parseString(word).getAsJsonArray()) {
                out.add(e.isJsonNull() ? "" : e.getAsString());
            }
        } catch (RuntimeException e) {
            out.add(word);
        }
        return out;
    }

    static JsonObject news(long id) {
        for (JsonElement e : concat("news", "zhNews", "videos", "exams")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- /ireader/statics.s and /ireader/bind.s

    static JsonObject statics(Map<String, String> q) {
        String t = q.get("t");
        List<Long> ids = new ArrayList<Long>();
        if ("list_ups".equals(t)) {
            for (String id : String.valueOf(q.get("ids")).split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(number(id.trim()));
                }
            }
        } else {
            long id = number(q.get("id"));
            if (news(id) == null) {
                return fail(404, "没有这条新闻");
            }
            int[] s = stats(id);
            synchronized (s) {
                if (t == null || t.isEmpty()) {
                    s[0]++;
                } else if ("add_ups".equals(t)) {
                    s[1]++;
                } else if ("remove_ups".equals(t)) {
                    s[1] = Math.max(0, s[1] - 1);
                } else {
                    return fail(400, "unknown t " + t);
                }
            }
            ids.add(id);
        }
        JsonArray out = new JsonArray();
        for (long id : ids) {
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            r.addProperty("viewtimes", views(id));
            r.addProperty("ups", ups(id));
            out.add(r);
        }
        return ok(out);
    }

    static JsonObject bind(Map<String, String> q) {
        String qcode = String.format("QK%06d", Math.floorMod((q.get("aid") + "/" + q.get("imei")).hashCode(), 1000000));
        JsonArray lines = data().getAsJsonArray("lines");
        JsonObject u = new JsonObject();
        u.addProperty("qcode", qcode);
        u.addProperty("userName", "读者" + qcode.substring(4));
        u.addProperty("line", lines.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % lines.size()).getAsString());
        return ok(array(u));
    }

    // ---- files: /ireader/detailnews.s and /ireader/files/NAME

    static void detail(HttpExchange ex, Map<String, String> q) throws IOException {
        for (JsonElement e : data().getAsJsonArray("listenArticles")) {
            JsonObject a = e.getAsJsonObject();
            if ("listen_file".equals(q.get("type")) && text(a, "mp3path").equals(q.get("mp3path"))) {
                bytes(ex, fileBytes(text(a, "mp3path")), "audio/mpeg");
                return;
            }
            if ("listen_content".equals(q.get("type")) && a.get("id").getAsLong() == number(q.get("id"))) {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                        .append(text(a, "title")).append("</title></head><body><h3>").append(text(a, "title"))
                        .append("</h3>");
                for (JsonElement p : a.getAsJsonArray("text")) {
                    html.append("<p>").append(p.getAsString()).append("</p>");
                }
                bytes(ex, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8),
                        "text/html; charset=utf-8");
                return;
            }
        }
        send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
    }

    /** The names under /ireader/files/: the update, the videos and the words' voices. */
    static List<String> files() {
        List<String> names = new ArrayList<String>();
        names.add(text(data().getAsJsonObject("update"), "url").substring(FILES.length()));
        for (JsonElement v : data().getAsJsonArray("videos")) {
            names.add(text(v.getAsJsonObject(), "subtitle").substring(FILES.length()));
        }
        for (JsonElement w : data().getAsJsonArray("dictionary")) {
            names.add(speakUrl(text(w.getAsJsonObject(), "word")).substring(FILES.length()));
        }
        return names;
    }

    /** Sends bytes whole (200) or from the asked range on (206 with Content-Range), as the downloaders expect. */
    static void bytes(HttpExchange ex, byte[] b, String type) throws IOException {
        int from = 0;
        int to = b.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        send(ex, m != null && m.matches() ? 206 : 200, type, Arrays.copyOfRange(b, from, to + 1));
    }

    // ---- plumbing

    static JsonObject ok(JsonArray datas) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        if (datas != null) {
            r.add("datas", datas);
        }
        return r;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e.deepCopy());
        return a;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** name=value pairs, each value URL-decoded the given number of times. */
    static Map<String, String> parse(String raw, int decodes) {
        Map<String, String> out = new HashMap<String, String>();
        if (raw == null) {
            return out;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty() || eq == 0) {
                    continue;
                }
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                for (int i = 0; i < decodes; i++) {
                    value = URLDecoder.decode(value, "UTF-8");
                }
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), value);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    static void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        Semaphore p = type.matches("(audio|video)/.*") ? pace : null;
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = 0, n = p == null ? 1 : 3; i < n; i++) {
                if (i > 0) {
                    p.acquireUninterruptibly();
                }
                out.write(body, body.length * i / n, body.length * (i + 1) / n - body.length * i / n);
                out.flush();
            }
        }
    }
}

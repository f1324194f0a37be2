/*
 * Stand-in for the Tourvids backend, which can't be had: the PHP API behind
 * https://client.travelclips.example/accessServer_test/index.php (RequestUrls.BASE_URL and its regist_*.php paths),
 * the v2_004 upload host of MediaInfoManager and the WebAtyActivity api host (all served on the same paths here),
 * the WeChat code exchange behind v2_057, the Tencent cloud (COS) file store the uploads go to (/cos/...),
 * and the profile calls of QQ's and Weibo's open APIs (graph.qq.com/user/get_user_info, api.weibo.com/2/users/show.json).
 * JDK com.sun.net.httpserver on 127.0.0.1, in-memory state, replies computed from what was sent and stored
 * (contract: shared/notes/server.md). Each request and each SMS code it "sends" is logged to System.out.
 */
package com.beltazo.tourvids.server;

import com.beltazo.tourvids.util.FileDigest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Runs an in-memory backend on the loopback address using the JDK HTTP server. An index.php call
 * is parsed from its query string and any form body, then checked against a digest signature. It
 * is then handled under the server's lock according to its mtd value, by handlers that read and
 * change the shared user, media, comment, relation, notice and tag collections. Every mtd outside
 * OPEN needs an access token issued by session() or by v2_003; tokens last seven days, or until
 * expireTokens clears those of signed-up users. /cos/ paths store uploaded bytes and serve them
 * with byte ranges, and the public methods let a caller seed tags, activities and notices and read
 * back SMS codes, blobs, the request log and a state snapshot.
 */
public class BackendServer {
    static final String SALT = "YOUR_CHECK_SALT", SALT2 = "API_SECRET_PLACEHOLDER";
    static final long TOKEN_TTL = 7L * 24 * 3600 * 1000, SMS_TTL = 10L * 60 * 1000;
    static final double[] GRID = {15, 6, 1, 0.5, 0.1, 0.03, 0.003}; // degrees per map rank (MarkerInfoManager)
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("v2_002", "v2_003", "v2_008", "v2_009", "v2_010", "v2_011", "v2_012", "v2_057", "regist"));
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class User { int id; String guid, phone, pwd, nickname, gender = "1", head = ""; Map<Integer, String[]> binds = new TreeMap<>(); int[] settings = {1, 1, 1, 1, 1}; }
    static class Media { int id, owner, type, width, height, plays, shares, isDelete; String url, thumb, cover, title, sha1, aspect; double lat, lon, alt; long size, time, duration; List<Integer> tags = new ArrayList<>(); Set<Integer> reports = new HashSet<>(); }
    static class Comment { int id, media, author, parent, toUser, read; String text; long time; }
    static class Rel { int id, a, b, read; long time; } // like: a=user b=media; follow: a=follower b=followee
    static class Notice { int id, user, read; String from, content, url; long time; }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecureRandom rnd = new SecureRandom();
    private int seq;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, long[]> tokens = new HashMap<>();      // access token -> {user id, expiry}
    private final Map<String, Integer> refresh = new HashMap<>();    // refresh token -> user id
    private final Map<String, String[]> sms = new HashMap<>();       // phone -> {code, type, expiry}
    private final Map<Integer, Media> media = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Rel> likes = new ArrayList<>(), follows = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<Integer, String> tags = new LinkedHashMap<>();
    private final List<String[]> activities = new ArrayList<>();     // {id, url, icon, date_start, date_end}, newest first
    private final List<int[]> activityShares = new ArrayList<>();
    private final Set<String> wxCodes = new HashSet<>();
    private final Map<String, Integer> clusterIds = new HashMap<>();
    private final Map<Integer, String> clusterKeys = new HashMap<>();
    private final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    private final Set<String> dirs = ConcurrentHashMap.newKeySet();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/accessServer_test/index.php", this::api);
        http.createContext("/index.php", this::api);
        http.createContext("/cos/", this::cos);
        http.createContext("/user/get_user_info", this::profile);
        http.createContext("/2/users/show.json", this::profile);
        http.createContext("/", ex -> send(ex, "/".equals(ex.getRequestURI().getPath()) ? 200 : 404, "{}"));
        http.setExecutor(pool);
        for (String t : new String[]{"Travel", "Food", "Nature", "City", "Sea", "Mountain"}) tags.put(++seq, t); // tag catalogue
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            System.out.println("[backend] listening on " + s.url());
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last SMS code "sent" to this phone (v2_008), or null. */
    public synchronized String smsCode(String phone) { String[] s = sms.get(phone); return s == null ? null : s[0]; }
    /** One line per request received: "METHOD mtd key=value ..." (or the /cos path). */
    public List<String> requests() { return new ArrayList<>(requests); }
    public byte[] blob(String bucketAndPath) { return blobs.get(bucketAndPath.replaceAll("^/+|/+$", "")); }
    public synchronized int addTag(String name) { tags.put(++seq, name); return seq; }
    public synchronized int addActivity(String url, String icon, long start, long end) { activities.add(0, new String[]{"" + ++seq, url, icon, "" + start, "" + end}); return seq; }
    public synchronized int addNotice(int userId, String from, String content, String activityUrl) {
        Notice n = new Notice(); n.id = ++seq; n.user = userId; n.from = from; n.content = content; n.url = activityUrl; n.time = now(); notices.add(n); return n.id;
    }
    /** Lets every issued access token expire (refresh tokens stay valid). */
    /** Expires the access tokens of signed-up users; guest tokens stay valid (the app has no step to re-register a guest). */
    public synchronized void expireTokens() { for (long[] t : tokens.values()) if (!users.get((int) t[0]).binds.isEmpty() || users.get((int) t[0]).phone != null) t[1] = 0; }
    /** Snapshot of the stored state, as JSON-like maps: users, media, comments, likes, follows, notices, tags. */
    public synchronized Map<String, Object> state() {
        return m("users", users.values().stream().map(u -> m("id", u.id, "nickname", u.nickname, "phone", u.phone, "gender", u.gender, "user_head", u.head,
                        "binds", u.binds.entrySet().stream().map(e -> m("type", e.getKey(), "account", e.getValue()[0])).collect(Collectors.toList()))).collect(Collectors.toList()),
                "media", media.values().stream().map(x -> full(x, 0)).collect(Collectors.toList()),
                "comments", comments.stream().map(this::commentItem).collect(Collectors.toList()),
                "likes", likes.stream().map(r -> m("id", r.id, "user", r.a, "media", r.b)).collect(Collectors.toList()),
                "follows", follows.stream().map(r -> m("id", r.id, "follower", r.a, "followee", r.b)).collect(Collectors.toList()),
                "notices", notices.stream().map(n -> m("id", n.id, "user", n.user, "content", n.content, "is_read", n.read)).collect(Collectors.toList()),
                "tags", new LinkedHashMap<>(tags));
    }

    // ---------------------------------------------------------------- API (index.php?mtd=...)

    private void api(HttpExchange ex) throws IOException {
        List<String[]> pairs = pairs(ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (!body.isEmpty() && !body.startsWith("{")) pairs.addAll(pairs(body));
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/regist_account.php") || path.endsWith("/regist_userid.php")) pairs.add(Math.min(2, pairs.size()), new String[]{"mtd", "v2_002"});
        Map<String, String> p = new LinkedHashMap<>();
        for (String[] kv : pairs) p.put(kv[0], dec(kv[1]));
        String mtd = path.contains("/regist_") ? "regist" : p.get("mtd");
        StringBuilder line = new StringBuilder(ex.getRequestMethod()).append(' ').append(mtd);
        for (Map.Entry<String, String> e : p.entrySet())
            if (!e.getKey().matches("mtd|check|timestamp")) line.append(' ').append(e.getKey()).append('=').append(e.getKey().contains("token") && e.getValue().length() > 8 ? e.getValue().substring(0, 8) + "…" : e.getValue());
        log(line.toString());
        Object reply;
        synchronized (this) {
            if (mtd == null) reply = m("access", 1, "status", 1);
            else if (!signed(pairs)) { log("  check mismatch for " + mtd + ": rejected"); reply = m("access", 1, "status", 0, "code", -1); }
            else {
                try { reply = handle(mtd, p); } catch (RuntimeException e) { log("  error " + e); reply = fail(0, -3); }
            }
        }
        send(ex, 200, GSON.toJson(reply));
    }

    /** check = digest(names + salt + values + timestamp) in request order (RequestUrls.getUrlCheck, resignUrl, WebAtyActivity). */
    private boolean signed(List<String[]> pairs) {
        String check = null, ts = "";
        List<String[]> rest = new ArrayList<>();
        for (String[] kv : pairs) {
            if (kv[0].equals("check")) check = kv[1];
            else if (kv[0].equals("timestamp")) ts = kv[1];
            else rest.add(kv);
        }
        if (check == null) return false;
        for (int variant = 0; variant < 3; variant++) { // 1: resignUrl drops empty values; 2: v2_032 is signed as v2_031
            StringBuilder n = new StringBuilder(), v = new StringBuilder();
            for (String[] kv : rest) {
                if (variant == 1 && kv[1].isEmpty()) continue;
                n.append(kv[0]);
                v.append(variant == 2 && kv[0].equals("mtd") && kv[1].equals("v2_032") ? "v2_031" : kv[1]);
            }
            for (String salt : new String[]{SALT, SALT2}) if (check.equals(FileDigest.digest(n + salt + v + ts))) return true;
        }
        return false;
    }

    private Object handle(String mtd, Map<String, String> p) {
        if (OPEN.contains(mtd)) return open(mtd, p);
        long[] tok = tokens.get(p.getOrDefault("token", ""));
        User me = tok == null || tok[1] < now() ? null : users.get((int) tok[0]);
        if (me == null) return m("access", 0, "status", 0, "code", 0);
        int pg = num(p.get("page_num"), 1);
        switch (mtd) {
            case "v2_030": return userInfo(me);
            case "v2_033": tokens.remove(p.get("token")); return ok();
            case "v2_031": {
                int type = num(p.get("platform_type"), -1);
                String acc = p.getOrDefault("account", "");
                if (p.containsKey("val_code")) { int cs = codeState(acc, p.get("val_code")); if (cs != 0) return fail(0, cs); }
                User other = bound(type, acc);
                if (other != null && other != me) return fail(0, 2004);
                me.binds.put(type, new String[]{acc, p.getOrDefault("nickname", me.nickname), p.getOrDefault("user_head", "")});
                if (type == 1) { me.phone = acc; sms.remove(acc); }
                return ok();
            }
            case "v2_032": {
                int type = num(p.get("platform_type"), -1);
                if (me.binds.remove(type) == null) return fail(0, 0);
                if (type == 1) me.phone = null;
                return ok();
            }
            case "v2_013": {
                if (p.containsKey("user_head")) me.head = p.get("user_head");
                String nick = p.get("nickname");
                if (nick != null && !nick.isEmpty() && !nick.equals(me.nickname)) {
                    if (find(u -> nick.equals(u.nickname)) != null) return fail(0, 2005);
                    me.nickname = nick;
                }
                String g = p.get("gender");
                if (g != null && !g.isEmpty()) me.gender = g;
                return ok();
            }
            case "v2_021": {
                int type = num(p.get("type"), -1);
                if (type < 0 || type > 4) return fail(0, 0);
                me.settings[type] = num(p.get("value"), 0);
                return ok();
            }
            case "v2_027": case "v2_028": {
                boolean any = false;
                for (String s : p.getOrDefault("user_id_be", "").split(",")) {
                    int id = num(s, -1);
                    Rel r = rel(follows, me.id, id);
                    if (mtd.equals("v2_027") && r == null && id != me.id && users.containsKey(id)) { follows.add(newRel(me.id, id)); any = true; }
                    if (mtd.equals("v2_028") && r != null) { follows.remove(r); any = true; }
                }
                return any ? ok() : fail(2, 0);
            }
            case "v2_020": { // type 0: whom the user follows, 1: the user's fans
                int who = num(p.get("query_user_id"), me.id), type = num(p.get("type"), 0);
                List<Object> data = new ArrayList<>();
                for (Rel r : page(follows.stream().filter(r -> (type == 0 ? r.a : r.b) == who).collect(Collectors.toList()), pg, 30)) {
                    User u = users.get(type == 0 ? r.b : r.a);
                    boolean following = rel(follows, me.id, u.id) != null;
                    data.add(m("id", u.id, "nickname", u.nickname, "user_head", u.head, "gender", u.gender, "concern_time", r.time, "following", following, "isFollowing", following));
                }
                return ok("data", data);
            }
            case "v2_015": return ok("systemMsgList", page(notices.stream().filter(n -> n.user == me.id).sorted((a, b) -> Long.compare(b.time, a.time)).collect(Collectors.toList()), pg, 20).stream()
                    .map(n -> m("msg_id", n.id, "content", n.content, "msg_time", n.time, "is_read", n.read, "activityUrl", n.url == null ? "" : n.url, "sys_user", m("nickname", n.from))).collect(Collectors.toList()));
            case "v2_016": return ok("commentList", page(newest(comments.stream().filter(c -> c.toUser == me.id && c.author != me.id)), pg, 20).stream().map(this::commentItem).collect(Collectors.toList()));
            case "v2_017": return ok("data", page(follows.stream().filter(r -> r.b == me.id).sorted((a, b) -> Long.compare(b.time, a.time)).collect(Collectors.toList()), pg, 20).stream().map(r -> {
                User u = users.get(r.a);
                return m("concern_id", r.id, "followed", rel(follows, me.id, u.id) != null, "followed_time", r.time, "gender", u.gender, "is_read", r.read, "nickname", u.nickname, "user_head", u.head, "user_id", u.id);
            }).collect(Collectors.toList()));
            case "v2_018": return ok("likeList", page(likes.stream().filter(r -> media.get(r.b).owner == me.id && r.a != me.id).sorted((a, b) -> Long.compare(b.time, a.time)).collect(Collectors.toList()), pg, 20).stream().map(r -> {
                Media x = media.get(r.b); User u = users.get(r.a);
                return m("like_id", r.id, "like_time", r.time, "is_read", r.read, "media", m("video_id", x.id, "title", x.title, "videoThumb", x.thumb), "userTo", m("user_id", u.id, "nickname", u.nickname, "user_head", u.head));
            }).collect(Collectors.toList()));
            case "v2_022": { // mark read: 0 notice, 1 comment, 2 follow, 3 like
                int type = num(p.get("type"), -1);
                Set<Integer> ids = Arrays.stream(p.getOrDefault("ids", "").split(",")).map(s -> num(s, -1)).collect(Collectors.toSet());
                if (type == 0) notices.stream().filter(n -> ids.contains(n.id)).forEach(n -> n.read = 1);
                else if (type == 1) comments.stream().filter(c -> ids.contains(c.id)).forEach(c -> c.read = 1);
                else if (type == 2 || type == 3) (type == 2 ? follows : likes).stream().filter(r -> ids.contains(r.id)).forEach(r -> r.read = 1);
                else return fail(0, 0);
                return ok();
            }
            case "v2_019": {
                int vid = num(p.get("video_id"), -1);
                return ok("commentList", page(newest(comments.stream().filter(c -> c.media == vid)), pg, 20).stream().map(this::commentItem).collect(Collectors.toList()));
            }
            case "v2_023": case "v2_024": {
                Comment parent = mtd.equals("v2_024") ? comments.stream().filter(c -> c.id == num(p.get("reply_id"), -1)).findFirst().orElse(null) : null;
                Media x = media.get(parent != null ? parent.media : num(p.get("video_id"), -1));
                if (x == null || x.isDelete == 1 || (mtd.equals("v2_024") && parent == null)) return fail(0, 0);
                Comment c = new Comment();
                c.id = ++seq; c.media = x.id; c.author = me.id; c.text = p.getOrDefault("comment", ""); c.time = now();
                c.parent = parent == null ? 0 : parent.id; c.toUser = parent == null ? x.owner : parent.author;
                comments.add(c);
                Map<String, Object> d = commentItem(c);
                d.remove("status"); d.remove("is_read");
                d.put("media", m("id", x.id, "title", x.title));
                return ok("data", d);
            }
            case "v2_029": {
                Comment c = comments.stream().filter(k -> k.id == num(p.get("comment_id"), -1)).findFirst().orElse(null);
                if (c == null || (c.author != me.id && media.get(c.media).owner != me.id)) return fail(0, 0);
                comments.removeIf(k -> k == c || k.parent == c.id);
                return ok();
            }
            case "v2_025": case "v2_026": case "v2_050": case "v2_051": {
                Media x = media.get(num(p.get("video_id"), -1));
                if (x == null || x.isDelete == 1) return fail(0, 0);
                Rel r = rel(likes, me.id, x.id);
                if (mtd.equals("v2_025")) { if (r != null) return fail(2, 0); likes.add(newRel(me.id, x.id)); }
                if (mtd.equals("v2_026")) { if (r == null) return fail(2, 0); likes.remove(r); }
                if (mtd.equals("v2_050")) x.reports.add(me.id);
                if (mtd.equals("v2_051")) x.shares++;
                return ok();
            }
            case "v2_054": {
                boolean any = false;
                for (String s : p.getOrDefault("ids", "").split(",")) {
                    Media x = media.get(num(s, -1));
                    if (x != null && x.owner == me.id) { x.isDelete = 1; any = true; }
                }
                return any ? ok() : fail(0, 0);
            }
            case "v2_039": {
                List<Object> data = new ArrayList<>();
                for (String s : p.getOrDefault("ids", "").split(",")) {
                    Media x = media.get(num(s, -1));
                    if (x == null) continue;
                    if (x.owner != me.id) x.plays++;
                    data.add(full(x, me.id));
                }
                return ok("data", data);
            }
            case "v2_042": case "v2_058": { // 042: the user's media and counts; 058: the newest media of everyone (map "Newest" tab)
                User u = mtd.equals("v2_058") ? me : users.get(num(p.get("user_id"), -1));
                if (u == null) return fail(0, 0);
                return ok("infoList", media.values().stream().filter(x -> mtd.equals("v2_058") ? x.isDelete == 0 : x.owner == u.id).sorted((a, b) -> Long.compare(b.time, a.time)).map(this::brief).collect(Collectors.toList()),
                        "concern_num", count(follows, r -> r.a == u.id), "fans_num", count(follows, r -> r.b == u.id), "nickname", u.nickname, "gender", u.gender);
            }
            case "v2_037": case "v2_040": case "v2_041": { // clusters of media per grid cell of the rank (map tabs: 037 All, 040 Newest, 041 Hot / Focus)
                int rank = Math.max(0, Math.min(6, num(p.get("rank"), 0)));
                Map<String, List<Media>> cells = new LinkedHashMap<>();
                for (Media x : mapMedia(false, me)) cells.computeIfAbsent(cell(rank, x), k -> new ArrayList<>()).add(x);
                List<Object> info = new ArrayList<>();
                for (Map.Entry<String, List<Media>> e : cells.entrySet()) {
                    Integer id = clusterIds.computeIfAbsent(e.getKey(), k -> { clusterKeys.put(seq + 1, k); return ++seq; });
                    info.add(m("id", id, "latitude", e.getValue().stream().mapToDouble(x -> x.lat).average().orElse(0),
                            "longitude", e.getValue().stream().mapToDouble(x -> x.lon).average().orElse(0), "num", e.getValue().size()));
                }
                return ok("infoList", info);
            }
            case "v2_038": case "v2_043": case "v2_044": {
                String key = clusterKeys.get(num(p.get("id"), -1));
                if (key == null) return fail(0, 0);
                int rank = num(key.split(":")[0], 0);
                List<Media> in = mapMedia(false, me).stream().filter(x -> cell(rank, x).equals(key)).collect(Collectors.toList());
                if (mtd.equals("v2_044")) in.sort((a, b) -> score(b) - score(a));
                return ok("videoList", page(in, num(p.get("nump"), 1), 30).stream().map(this::brief).collect(Collectors.toList()));
            }
            case "v2_045": {
                int tag = num(p.get("tag_id"), -1);
                return ok("videoList", page(visible().filter(x -> x.tags.contains(tag)).collect(Collectors.toList()), pg, 20).stream().map(this::brief).collect(Collectors.toList()));
            }
            case "v2_053": { // following feed: flag 0 = nobody followed, recommended users; flag 1 = followed users' media
                Set<Integer> followed = follows.stream().filter(r -> r.a == me.id).map(r -> r.b).collect(Collectors.toSet());
                if (followed.isEmpty())
                    return ok("total", 1, "flag", 0, "usersList", topUsers(me).stream().map(u -> m("user_id", u.id, "user_head", u.head, "nickname", u.nickname)).collect(Collectors.toList()), "videoList", new ArrayList<>());
                List<Media> feed = visible().filter(x -> followed.contains(x.owner)).collect(Collectors.toList());
                return ok("total", Math.max(1, (feed.size() + 19) / 20), "flag", 1, "usersList", new ArrayList<>(), "videoList", page(feed, pg, 20).stream().map(this::brief).collect(Collectors.toList()));
            }
            case "t2_001": return ok("title", "Recommended", "videoList", page(ranked(), 1, 10).stream().map(this::brief).collect(Collectors.toList()));
            case "t2_002": return ok("videoList", page(ranked(), num(p.get("nump"), 1), 20).stream().map(this::brief).collect(Collectors.toList()));
            case "v2_048": return ok("atyList", activities.stream().map(a -> m("id", num(a[0], 0), "htmlUrl", a[1], "imageUrl", a[2])).collect(Collectors.toList()),
                    "remList", page(ranked(), 1, 5).stream().map(x -> m("id", x.id, "htmlUrl", x.url, "imageUrl", x.cover)).collect(Collectors.toList()),
                    "tagList", tags.entrySet().stream().map(e -> m("id", e.getKey(), "tagName", e.getValue())).collect(Collectors.toList()),
                    "userList", topUsers(me).stream().map(u -> m("id", u.id, "userName", u.nickname, "userHeadImage", u.head)).collect(Collectors.toList()));
            case "v2_046": return ok("data", tags.entrySet().stream().map(e -> m("tagId", e.getKey(), "tagName", e.getValue())).collect(Collectors.toList()));
            case "v2_055": case "v2_056": // cloud signatures: video (055) / photo (056)
                return ok("sign", FileDigest.digest(mtd + ":" + me.id + ":" + (now() / 3600000)));
            case "v2_059": {
                int aty = num(p.get("activity_id"), -1);
                if (activities.stream().noneMatch(a -> num(a[0], 0) == aty)) return fail(0, 0);
                activityShares.add(new int[]{aty, me.id});
                return ok();
            }
            case "v2_004": return upload(me, p);
            default: log("  unknown mtd " + mtd); return fail(0, -2);
        }
    }

    /** The calls that need no token: sessions, SMS codes, phone accounts, third-party sign-in, WeChat code exchange. */
    private Object open(String mtd, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        switch (mtd) {
            case "v2_002": case "regist": {
                int type = num(p.get("platform_type"), 0);
                String acc = type == 1 ? p.get("account") : p.get("user_id");
                if (type == 0) { // guest per device
                    String guid = p.getOrDefault("guid", "");
                    User u = find(x -> guid.equals(x.guid) && x.binds.isEmpty());
                    if (u == null) { u = newUser("guest"); u.guid = guid; }
                    return session(u);
                }
                User u = bound(type, acc);
                if (u == null) { u = newUser(type == 1 ? "user" : p.getOrDefault("nickname", "user")); u.binds.put(type, new String[]{acc, u.nickname, ""}); }
                if (type == 1) { if (u.pwd != null && !u.pwd.equals(p.get("password"))) return fail(0, 0); u.phone = acc; u.pwd = p.get("password"); }
                return session(u);
            }
            case "v2_003": {
                Integer uid = refresh.get(p.getOrDefault("refresh_token", ""));
                if (uid == null || !users.containsKey(uid)) return m("access", 1, "status", 0, "code", 0);
                String a = hex(16); long exp = now() + TOKEN_TTL;
                tokens.put(a, new long[]{uid, exp});
                return ok("access_token", a, "expired_time", "" + exp);
            }
            case "v2_008": {
                int type = num(p.get("type"), 0);
                boolean known = find(u -> phone.equals(u.phone)) != null;
                if (known && type != 1) return fail(0, 2004);
                if (!known && type == 1) return fail(0, 2003);
                String code = String.format("%04d", rnd.nextInt(10000));
                sms.put(phone, new String[]{code, "" + type, "" + (now() + SMS_TTL)});
                log("  SMS to " + phone + ": code " + code);
                return ok();
            }
            case "v2_009": {
                if (find(u -> phone.equals(u.phone)) != null) return fail(0, 2004);
                int cs = codeState(phone, p.get("val_code"));
                if (cs != 0) return fail(cs, 0);
                User u = newUser("user" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone));
                u.phone = phone; u.pwd = p.get("password");
                u.binds.put(1, new String[]{phone, u.nickname, ""});
                sms.remove(phone);
                return session(u);
            }
            case "v2_010": {
                User u = find(x -> phone.equals(x.phone));
                if (u == null) return fail(5, 2003);
                int cs = codeState(phone, p.get("val_code"));
                if (cs != 0) return fail(cs, 0);
                u.pwd = p.get("password");
                sms.remove(phone);
                return ok();
            }
            case "v2_011": {
                int type = num(p.get("type"), -1);
                String thd = p.getOrDefault("thd_id", "");
                if (type <= 1 || thd.isEmpty()) return fail(0, 0);
                User u = bound(type, thd);
                if (u == null) { u = newUser(p.getOrDefault("nickname", "user")); u.head = p.getOrDefault("user_head", ""); u.guid = p.get("guid"); }
                u.binds.put(type, new String[]{thd, p.getOrDefault("nickname", ""), p.getOrDefault("user_head", "")});
                return session(u);
            }
            case "v2_012": {
                User u = find(x -> phone.equals(x.phone));
                if (u == null) return fail(0, 2003);
                if (!Objects.equals(u.pwd, p.get("password"))) return fail(0, 0);
                return session(u);
            }
            case "v2_057": { // WeChat code -> user info; the code determines the WeChat user
                String code = p.getOrDefault("code", "");
                if (code.isEmpty()) return m("errcode", 40029, "errmsg", "invalid code");
                if (!wxCodes.add(code)) return m("errcode", 40163, "errmsg", "code been used");
                String unionid = "wx" + FileDigest.digest("wechat:" + code).substring(0, 24);
                User u = bound(3, unionid);
                return m("unionid", unionid, "nickname", u != null ? u.nickname : "wx_" + unionid.substring(2, 8), "sex", u != null ? num(u.gender, 1) : 1,
                        "province", "", "city", "", "country", "", "headimgurl", u != null ? u.head : "", "privilege", new ArrayList<>());
            }
        }
        return fail(0, -2);
    }

    private Object upload(User me, Map<String, String> p) { // v2_004: register an uploaded file as media
        String sha1 = p.getOrDefault("file_md5", "");
        for (Media x : media.values()) if (x.owner == me.id && !sha1.isEmpty() && sha1.equals(x.sha1) && x.isDelete == 0) return ok("status", 2, "video_id", "" + x.id);
        Media x = new Media();
        x.id = ++seq; x.owner = me.id; x.title = p.getOrDefault("title", ""); x.size = num(p.get("file_size"), 0); x.sha1 = sha1;
        x.width = num(p.get("width"), 0); x.height = num(p.get("height"), 0); x.aspect = p.get("aspect");
        x.duration = (long) dbl(p.get("media_time"), 0); x.lon = dbl(p.get("longtitude"), -100000); x.lat = dbl(p.get("latitude"), -100000); x.alt = dbl(p.get("altitude"), 0);
        x.url = p.getOrDefault("file_url", ""); x.thumb = p.getOrDefault("thumb", ""); x.cover = p.getOrDefault("cover", "");
        x.type = num(p.get("type"), 0); x.time = now();
        for (String s : p.getOrDefault("tag_id", "").split(",")) if (tags.containsKey(num(s, -1))) x.tags.add(num(s, -1));
        media.put(x.id, x);
        return ok("video_id", "" + x.id);
    }

    // ---------------------------------------------------------------- shapes

    private Map<String, Object> session(User u) {
        String a = hex(16), r = hex(16);
        long exp = now() + TOKEN_TTL;
        tokens.put(a, new long[]{u.id, exp});
        refresh.put(r, u.id);
        return ok("access_token", a, "refresh_token", r, "expired_time", "" + exp, "user_id", "" + u.id, "id", u.id, "nickname", u.nickname, "user_head", u.head, "gender", u.gender);
    }

    private Map<String, Object> userInfo(User me) {
        List<Object> binds = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : me.binds.entrySet()) binds.add(m("type", e.getKey(), "account", e.getValue()[0], "nickname", e.getValue()[1], "user_head", e.getValue()[2]));
        return ok("id", me.id, "user_head", me.head, "nickname", me.nickname, "gender", me.gender,
                "count_not_read_concern", count(follows, r -> r.b == me.id && r.read == 0),
                "count_not_read_like", count(likes, r -> r.read == 0 && r.a != me.id && media.get(r.b).owner == me.id),
                "count_not_read_comment", comments.stream().filter(c -> c.toUser == me.id && c.author != me.id && c.read == 0).count(),
                "count_not_read_sysmsg", notices.stream().filter(n -> n.user == me.id && n.read == 0).count(),
                "concern_num", count(follows, r -> r.a == me.id), "fans_num", count(follows, r -> r.b == me.id),
                "video_num", visible().filter(x -> x.owner == me.id).count(),
                "concern_id_list", follows.stream().filter(r -> r.a == me.id).map(r -> r.b).collect(Collectors.toList()),
                "is_push_msg_system", me.settings[0], "is_push_msg_comment", me.settings[1], "is_push_msg_concern", me.settings[2],
                "is_push_msg_like", me.settings[3], "is_wifi_auto_play", me.settings[4], "bind_list", binds,
                "activity_list", activities.stream().map(a -> m("id", a[0], "url", a[1], "icon", a[2], "date_start", a[3], "date_end", a[4])).collect(Collectors.toList()),
                "mtd_white_list", Collections.singletonList("v2_042")); // what campaign pages may call: a user's media and counts
    }

    private Map<String, Object> full(Media x, int viewer) {
        User u = users.get(x.owner);
        return m("id", x.id, "videoId", x.id, "videoThumb", x.thumb, "cover", x.cover, "videoTitle", x.title, "type", x.type, "time", x.time, "videoUrl", x.url,
                "sumComment", comments.stream().filter(c -> c.media == x.id).count(), "sumPlay", x.plays, "sumLike", count(likes, r -> r.b == x.id), "sumShare", x.shares,
                "isLike", rel(likes, viewer, x.id) != null ? 1 : 0, "isDelete", x.isDelete, "md5", x.sha1, "videoWidth", x.width, "videoHeight", x.height,
                "latitude", x.lat, "longitude", x.lon, "userName", u.nickname, "userId", u.id, "userImage", u.head,
                "tagList", x.tags.stream().map(t -> m("tagId", t, "tagName", tags.get(t))).collect(Collectors.toList()));
    }

    private Map<String, Object> brief(Media x) {
        User u = users.get(x.owner);
        return m("id", x.id, "videoId", x.id, "videoThumb", x.thumb, "videoImage", x.thumb, "videoTitle", x.title, "title", x.title, "type", x.type,
                "latitude", x.lat, "longitude", x.lon, "videoWidth", x.width, "videoHeight", x.height, "isDelete", x.isDelete, "userId", u.id, "userImage", u.head);
    }

    private Map<String, Object> commentItem(Comment c) {
        Media x = media.get(c.media);
        Map<String, Object> me = userBrief(users.get(c.author));
        Map<String, Object> d = m("comment", c.text, "comment_id", c.id, "comment_time", c.time, "is_read", c.read, "status", c.parent == 0 ? 0 : 1,
                "media", m("id", x.id, "title", x.title, "videoThumb", x.thumb), "user", me, "userTo", c.parent == 0 ? me : userBrief(users.get(c.toUser)));
        if (c.parent != 0) d.put("replyUser", me);
        return d;
    }

    private static Map<String, Object> userBrief(User u) {
        return m("gender", u.gender, "nickname", u.nickname, "user_head", u.head, "user_id", u.id, "user_sid", "" + u.id);
    }

    // ---------------------------------------------------------------- state helpers

    private User newUser(String nick) {
        User u = new User();
        u.id = ++seq;
        u.nickname = find(x -> nick.equals(x.nickname)) == null && !nick.equals("guest") ? nick : nick + u.id;
        users.put(u.id, u);
        return u;
    }

    private User find(Predicate<User> f) { return users.values().stream().filter(f).findFirst().orElse(null); }
    private User bound(int type, String acc) { return acc == null ? null : find(u -> u.binds.containsKey(type) && acc.equals(u.binds.get(type)[0])); }
    private static Rel rel(List<Rel> l, int a, int b) { return l.stream().filter(r -> r.a == a && r.b == b).findFirst().orElse(null); }
    private static long count(List<Rel> l, Predicate<Rel> f) { return l.stream().filter(f).count(); }
    private Rel newRel(int a, int b) { Rel r = new Rel(); r.id = ++seq; r.a = a; r.b = b; r.time = now(); return r; }
    private static List<Comment> newest(java.util.stream.Stream<Comment> s) { return s.sorted((a, b) -> Long.compare(b.time, a.time)).collect(Collectors.toList()); }
    private java.util.stream.Stream<Media> visible() { return media.values().stream().filter(x -> x.isDelete == 0).sorted((a, b) -> Long.compare(b.time, a.time)); }
    private int score(Media x) { return (int) (count(likes, r -> r.b == x.id) + comments.stream().filter(c -> c.media == x.id).count()) + x.shares; }
    private List<Media> ranked() { List<Media> l = visible().collect(Collectors.toList()); l.sort((a, b) -> score(b) - score(a)); return l; }
    private List<Media> mapMedia(boolean own, User me) { return visible().filter(x -> (!own || x.owner == me.id) && Math.abs(x.lat) <= 90 && Math.abs(x.lon) <= 180).collect(Collectors.toList()); }
    private static String cell(int rank, Media x) { return rank + ":" + (long) Math.floor(x.lat / GRID[rank]) + ":" + (long) Math.floor(x.lon / GRID[rank]); }

    private List<User> topUsers(User me) {
        return users.values().stream().filter(u -> u.id != me.id && visible().anyMatch(x -> x.owner == u.id))
                .sorted((a, b) -> Long.compare(count(follows, r -> r.b == b.id), count(follows, r -> r.b == a.id))).limit(20).collect(Collectors.toList());
    }

    /** 0 = the SMS code matches, 2 = expired, 3 = wrong, 4 = none sent. */
    private int codeState(String phone, String code) {
        String[] s = sms.get(phone);
        if (s == null) return 4;
        if (!s[0].equals(code)) return 3;
        return Long.parseLong(s[2]) < now() ? 2 : 0;
    }

    private static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(0, page - 1) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    // ---------------------------------------------------------------- QQ and Weibo open API (profile calls)

    /** QQ's get_user_info (openid) and Weibo's users/show (uid): a plain profile of that id, in the fields the app reads. */
    private void profile(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String[] kv : pairs(ex.getRequestURI().getRawQuery())) p.put(kv[0], dec(kv[1]));
        boolean qq = ex.getRequestURI().getPath().startsWith("/user/");
        String id = p.getOrDefault(qq ? "openid" : "uid", ""), head = url() + "/head/" + (qq ? "qq" : "weibo") + "/" + id + ".jpg";
        log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (qq ? " openid=" : " uid=") + id);
        // Any non-empty openid or uid with any non-empty access_token gets a made-up profile. The
        // nickname is the id with a qq_ or wb_ prefix, the QQ gender is always 男, and the picture
        // URL points at this server. The token is never checked against anything, unlike QQ's and
        // Weibo's open APIs, which return the profile of the account behind the token.
        if (id.isEmpty() || p.getOrDefault("access_token", "").isEmpty()) send(ex, 400, GSON.toJson(m("ret", -1, "error", "access_token and id required")));
        else send(ex, 200, GSON.toJson(qq ? m("ret", 0, "nickname", "qq_" + id, "gender", "男", "figureurl_qq_2", head) : m("idstr", id, "name", "wb_" + id, "avatar_hd", head)));
    }

    // ---------------------------------------------------------------- blob store (Tencent cloud stand-in)

    private void cos(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getRawPath().substring(5).replaceAll("/+$", "");
        String op = "", q = ex.getRequestURI().getRawQuery();
        for (String[] kv : pairs(q)) if (kv[0].equals("op")) op = kv[1];
        String method = ex.getRequestMethod(), link = url() + "/cos/" + key;
        byte[] b = blobs.get(key);
        int code;
        String json = "{}";
        if (method.equals("PUT")) {
            byte[] data = readAll(ex.getRequestBody());
            code = b != null ? 409 : 201;
            if (b == null) blobs.put(key, b = data);
            json = GSON.toJson(m("size", b.length, "url", link));
        } else if (method.equals("POST") && op.equals("mkdir")) {
            code = b == null && dirs.add(key) ? 201 : 409;
            json = GSON.toJson(m("url", link));
        } else if (method.equals("DELETE")) {
            code = blobs.remove(key) != null | dirs.remove(key) ? 200 : 404;
        } else if (method.equals("GET") && op.equals("stat")) {
            code = b != null || dirs.contains(key) ? 200 : 404;
            if (code == 200) json = GSON.toJson(b != null ? m("size", b.length, "url", link) : m("size", 0, "url", link, "dir", true));
        } else if (method.equals("GET") || method.equals("HEAD")) {
            if (b == null && key.matches(".*/(thumbnail|autoorient)")) b = blobs.get(key.substring(0, key.lastIndexOf('/')));
            if (b != null) { log(method + " /cos/" + key + (ex.getRequestHeaders().containsKey("Range") ? " " + ex.getRequestHeaders().getFirst("Range") : "")); serve(ex, key, b); return; }
            code = 404;
        } else code = 405;
        log(method + " /cos/" + key + (op.isEmpty() ? "" : " op=" + op) + " -> " + code);
        send(ex, code, json);
    }

    private void serve(HttpExchange ex, String key, byte[] b) throws IOException {
        String type = URLConnection.guessContentTypeFromName(key.replaceAll("/(thumbnail|autoorient)$", ""));
        ex.getResponseHeaders().set("Content-Type", type != null ? type : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0, to = b.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && b.length > 0) {
            String[] r = range.substring(6).split(",")[0].trim().split("-", -1);
            if (r[0].isEmpty()) from = Math.max(0, b.length - num(r[1], 0));
            else { from = num(r[0], 0); if (!r[1].isEmpty()) to = Math.min(to, num(r[1], to)); }
            if (from > to) { ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length); ex.sendResponseHeaders(416, -1); ex.close(); return; }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        int len = to - from + 1;
        ex.sendResponseHeaders(code, ex.getRequestMethod().equals("HEAD") ? -1 : len == 0 ? -1 : len);
        try (OutputStream o = ex.getResponseBody()) { if (!ex.getRequestMethod().equals("HEAD")) o.write(b, from, len); } catch (IOException ignored) { }
    }

    // ---------------------------------------------------------------- plumbing

    private void log(String s) { requests.add(s); System.out.println("[backend] " + s); }

    private static Map<String, Object> ok(Object... kv) { Map<String, Object> r = m("access", 1, "status", 1, "code", 0); r.putAll(m(kv)); return r; }
    private static Map<String, Object> fail(int status, int code) { return m("access", 1, "status", status, "code", code); }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static List<String[]> pairs(String raw) {
        List<String[]> l = new ArrayList<>();
        if (raw != null) for (String s : raw.split("&")) {
            if (s.isEmpty()) continue;
            int i = s.indexOf('=');
            l.add(i < 0 ? new String[]{s, ""} : new String[]{s.substring(0, i), s.substring(i + 1)});
        }
        return l;
    }

    private static String dec(String s) { try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; } }
    private static int num(String s, int d) { try { return (int) Double.parseDouble(s.trim()); } catch (Exception e) { return d; } }
    private static double dbl(String s, double d) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return d; } }
    private static long now() { return System.currentTimeMillis(); }
    private String hex(int bytes) { byte[] b = new byte[bytes]; rnd.nextBytes(b); StringBuilder sb = new StringBuilder(); for (byte x : b) sb.append(String.format("%02x", x & 0xff)); return sb.toString(); }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }
}

// Stand-in for the app's content API server (http://api.app.example/app2/api/), which cannot be had: a JDK
// HttpServer on 127.0.0.1 with a fresh in-memory store seeded from seed.json beside it at each start. It serves
// every path the app calls with only the fields the app reads, and the media files beside it under media/.
package com.landeza.baoxiao.server;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Answers {"code","result","message","data"}: success is "0"/"true", errors "false" with a code ("902" sign-in
 * needed, "904" not found, "905" bad input, "918" already done, "926" bad phone or SMS code/password).
 * Identity of a request: the user of param token, else param deviceCode. Times are epoch-ms digit strings.
 */
public class ApiServer {

    private static final Logger LOG = Logger.getLogger("com.landeza.baoxiao.server");
    private static final ObjectMapper M = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final long MINUTE = 60000L, DAY = 86400000L;
    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** seed.json; the public fields of the classes below are read from it. */
    static class Seed {
        public Version version;
        public JsonNode types, tags;
        public List<User> users;
        public List<Article> articles;
        public List<Comment> comments;
    }

    static class Version {
        public int versionCode, forceVersion;
        public String apk;
    }

    static class User {
        public int id;
        public String nickName = "", headImg = "avatar.png", phone = "", password = "", thirdType = "0",
                thirdId = "", sex = "0", intro = "", birthday = "1990-01-01";
        long birth;
        int refuseReply;
        final List<Integer> favourites = new ArrayList<>();
    }

    static class Article {
        public int id, userId, typeId, mediaType = 1, daysAgo, clickNum, upNum, downNum, likeNum, shareNum,
                commentWeight, likeWeight, shareWeight;
        public int[] tagIds = {};
        public boolean recommend;
        public String title = "";
        public List<Item> items = new ArrayList<>();
        long publicTime;
        final Set<String> ups = new HashSet<>(), downs = new HashSet<>(), likes = new HashSet<>();
    }

    static class Item {
        public String pic = "", gif = "", width = "320", height = "180", playTime = "", content = "";
    }

    static class Comment {
        public int id, articleId, userId, parentId;
        public long minutesAgo;
        public String content = "";
        public List<Integer> supporters = new ArrayList<>();
        long createTime;
        /** who ("u"+user id or "d"+device code) → time of the support */
        final Map<String, Long> supports = new LinkedHashMap<>();
    }

    /** One request: its params (query, urlencoded or multipart alike), uploaded files and identity. */
    private static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        User user;
        String who;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Random random = new Random();
    private final Version version;
    private final JsonNode types, tags;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Article> articles = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** who → the day (yyyy-MM-dd) picked for article/timeCross.html at its page 0 */
    private final Map<String, String> crossDays = new HashMap<>();
    private int nextUser, nextComment, nextUpload = 1;

    private ApiServer(int port) throws IOException {
        Seed seed;
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            seed = M.readValue(in, Seed.class);
        }
        long now = System.currentTimeMillis();
        version = seed.version;
        types = seed.types;
        tags = seed.tags;
        for (User u : seed.users) {
            u.birth = day(u.birthday, 0);
            users.put(u.id, u);
            nextUser = Math.max(nextUser, u.id + 1);
        }
        for (Article a : seed.articles) {
            a.publicTime = now - a.daysAgo * DAY - a.id * MINUTE;
            articles.put(a.id, a);
        }
        for (Comment c : seed.comments) {
            c.createTime = now - c.minutesAgo * MINUTE;
            for (Integer u : c.supporters) {
                c.supports.put("u" + u, c.createTime + MINUTE);
            }
            comments.put(c.id, c);
            nextComment = Math.max(nextComment, c.id + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a freshly seeded server on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs on -Dapi.port (default 8080) until the process is ended. */
    public static void main(String[] args) throws Exception {
        ApiServer server = start(Integer.getInteger("api.port", 8080));
        LOG.info("Stand-in API server at " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("media/")) {
                media(ex, path.substring(6));
                return;
            }
            Req r = parse(ex);
            ObjectNode answer;
            synchronized (this) {
                String token = r.get("token");
                r.user = token.isEmpty() ? null : users.get(tokens.get(token));
                r.who = r.user != null ? "u" + r.user.id : r.get("deviceCode").isEmpty() ? null : "d" + r.get("deviceCode");
                answer = route(path, r);
            }
            send(ex, answer == null ? 404 : 200, "application/json;charset=UTF-8",
                    M.writeValueAsBytes(answer == null ? fail("404", "无此接口", null) : answer));
        } catch (Exception e) {
            LOG.log(Level.WARNING, "request failed: " + ex.getRequestURI(), e);
            send(ex, 500, "application/json;charset=UTF-8", M.writeValueAsBytes(fail("500", "服务器错误", null)));
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void form(String s, Req r) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Parts of multipart/form-data: text fields go to params, file fields (with a filename) to files. */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) {
                break;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next);
            Matcher name = PART_NAME.matcher(head), file = PART_FILE.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), content);
                    r.fileNames.put(name.group(1), file.group(1));
                } else {
                    r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void media(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = uploads.get(name);
        }
        if (data == null && name.matches("[\\w-]+\\.(png|gif|mp4|apk)")) {
            try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
                data = in == null ? null : readAll(in);
            }
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = ext.equals("mp4") ? "video/mp4" : ext.equals("apk") ? "application/vnd.android.package-archive"
                : ext.equals("jpg") ? "image/jpeg" : "image/" + ext;
        send(ex, data == null ? 404 : 200, data == null ? "text/plain" : type, data == null ? new byte[0] : data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routes

    private ObjectNode route(String path, Req r) {
        switch (path) {
            case "article/list.html":
                return articleList(r, newest(a -> (!r.get("bisRecommend").equals("1") || a.recommend)
                        && (r.get("mediaType").isEmpty() || r.num("mediaType", -1) == a.mediaType)
                        && (r.num("typeId", 0) == 0 || r.num("typeId", -1) == a.typeId)
                        && (r.num("tagId", 0) == 0 || Arrays.stream(a.tagIds).anyMatch(t -> t == r.num("tagId", -1)))));
            case "article/hotList.html":
                return articleList(r, sorted(Comparator.comparingInt(a -> -(a.clickNum + a.likeNum))));
            case "article/upList.html":
                return articleList(r, sorted(Comparator.comparingInt(a -> -a.upNum)));
            case "article/search.html":
                return articleList(r, newest(a -> a.title.toLowerCase().contains(r.get("key").toLowerCase())));
            case "article/timeCross.html":
                return timeCross(r);
            case "user/like/myLikeList.html":
                return r.user == null ? fail("902", "请先登录", null)
                        : articleList(r, r.user.favourites.stream().map(articles::get).collect(Collectors.toList()));
            case "article/detail.html":
                Article detail = articles.get(r.num("id", -1));
                return detail == null ? fail("904", "文章不存在", null) : ok(article(detail, r.who, true));
            case "article/type/list.html":
                return ok(types);
            case "article/tag/list.html":
                return ok(tags);
            case "user/up/save.html":
            case "user/down/save.html":
                return vote(r, path.startsWith("user/up"));
            case "article/like.html":
                return like(r);
            case "comment/support.html":
            case "user/support/save.html":
                return support(r);
            case "user/like/save.html":
                return favourite(r);
            case "article/addClick.html":
            case "user/share/save.html":
                Article counted = articles.get(r.num("articleId", -1));
                if (counted == null) {
                    return fail("904", "文章不存在", "文章不存在");
                }
                if (path.startsWith("article")) {
                    counted.clickNum++;
                } else {
                    counted.shareNum++;
                }
                return ok("成功");
            case "comment/save.html":
                return saveComment(r);
            case "comment/list.html":
                return commentList(r);
            case "comment/commentMeList.html":
            case "comment/myCommentList.html":
            case "support/supportMeList.html":
            case "support/mySupportList.html":
                return r.user == null ? fail("902", "请先登录", null) : ok(mine(path, r));
            case "userLogin/smsCode.html":
                return smsCode(r);
            case "userLogin/smsLogin.html":
                return smsLogin(r);
            case "userLogin/thirdLogin.html":
                return thirdLogin(r);
            case "userLogin/regist.html":
                return regist(r);
            case "user/setPassword.html":
            case "user/updateInfo.html":
            case "user/updateHeadImg.html":
                return r.user == null ? fail("902", "请先登录", null) : updateUser(path, r);
            case "userLogin/logout.html":
                tokens.remove(r.get("token"));
                return ok("已退出");
            case "userextend/getExtend.html":
            case "userextend/updateExtend.html":
                return extend(path, r);
            case "version/android.html":
                int code = Integer.getInteger("api.version", version.versionCode);
                ObjectNode v = M.createObjectNode();
                v.put("version", code);
                v.put("forceVersion", version.forceVersion);
                v.put("url", media(version.apk));
                v.put("versionName", String.join(".", String.valueOf(code).split("")));
                return ok(v);
            case "suggest/save.html":
                if (r.get("content").isEmpty()) {
                    return fail("905", "请填写意见内容", null);
                }
                LOG.info("Suggestion (type " + r.get("type") + ", contact " + r.get("contact") + "): " + r.get("content"));
                return ok("提交成功");
            case "push/regist.html":
                LOG.info("Push registration of device " + r.get("deviceCode") + (r.user == null ? "" : " for user " + r.user.id));
                return ok("注册成功");
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- articles

    private List<Article> newest(Predicate<Article> filter) {
        return articles.values().stream().filter(filter)
                .sorted((x, y) -> Long.compare(y.publicTime, x.publicTime)).collect(Collectors.toList());
    }

    /** Newest first, then stably sorted by order. */
    private List<Article> sorted(Comparator<Article> order) {
        List<Article> list = newest(a -> true);
        list.sort(order);
        return list;
    }

    /** pageNum is 0-based; pageSize defaults to 20. */
    private static <T> List<T> page(Req r, List<T> all) {
        int size = Math.max(1, r.num("pageSize", 20)), from = Math.max(0, r.num("pageNum", 0)) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private ObjectNode articleList(Req r, List<Article> all) {
        ArrayNode list = M.createArrayNode();
        for (Article a : page(r, all)) {
            list.add(article(a, r.who, false));
        }
        return ok(list);
    }

    /** Articles of one earlier day, picked at random at page 0 and kept for the caller's later pages. */
    private ObjectNode timeCross(Req r) {
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        String today = ymd.format(System.currentTimeMillis()), key = String.valueOf(r.who);
        String picked = r.num("pageNum", 0) == 0 ? null : crossDays.get(key);
        if (picked == null) {
            List<String> days = new ArrayList<>(new TreeSet<>(newest(a -> true).stream()
                    .map(a -> ymd.format(a.publicTime)).filter(d -> !d.equals(today)).collect(Collectors.toList())));
            picked = days.isEmpty() ? "" : days.get(random.nextInt(days.size()));
            crossDays.put(key, picked);
        }
        String day = picked;
        return articleList(r, newest(a -> ymd.format(a.publicTime).equals(day)));
    }

    private ObjectNode article(Article a, String who, boolean detail) {
        ObjectNode n = M.createObjectNode();
        n.put("id", String.valueOf(a.id));
        n.put("title", a.title);
        n.put("url", baseUrl() + "article/detail.html?id=" + a.id);
        n.put("mainPicPath", a.items.isEmpty() ? "" : media(a.items.get(0).pic));
        n.put("userId", String.valueOf(a.userId));
        n.put("publicTime", String.valueOf(a.publicTime));
        n.put("commentNum", String.valueOf(comments.values().stream().filter(c -> c.articleId == a.id).count()));
        n.put("commentWeight", String.valueOf(a.commentWeight));
        n.put("likeNum", String.valueOf(a.likeNum));
        n.put("likeWeight", String.valueOf(a.likeWeight));
        n.put("shareNum", String.valueOf(a.shareNum));
        n.put("shareWeight", String.valueOf(a.shareWeight));
        n.put("clickNum", a.clickNum);
        n.put("mediaType", a.mediaType);
        n.put("itemCount", a.items.size());
        n.put("upNum", a.upNum);
        n.put("downNum", a.downNum);
        n.put("bisUp", a.ups.contains(who) ? 1 : 0);
        n.put("bisDown", a.downs.contains(who) ? 1 : 0);
        n.set("userView", user(users.get(a.userId), null));
        if (detail) {
            ArrayNode items = n.putArray("itemViewList");
            for (Item i : a.items) {
                items.add(item(i, a.mediaType));
            }
        } else {
            if (!a.items.isEmpty()) {
                n.set("itemView", item(a.items.get(0), a.mediaType));
            }
            ArrayNode hot = n.putArray("commentHotList");
            for (Comment c : hot(a.id, 1)) {
                hot.add(tree(c, who));
            }
        }
        return n;
    }

    /** gifPath is the GIF or MP4, picPath the still picture or cover; a plain picture has no gifPath. */
    private ObjectNode item(Item i, int mediaType) {
        ObjectNode n = M.createObjectNode();
        n.put("gifPath", media(i.gif));
        n.put("picPath", media(i.pic));
        n.put("width", i.width);
        n.put("height", i.height);
        n.put("mediaType", mediaType);
        n.put("playTime", i.playTime);
        n.put("content", i.content);
        return n;
    }

    private String media(String name) {
        return name.isEmpty() ? "" : baseUrl() + "media/" + name;
    }

    /** Once per user (or device when signed out) and article, up or down; a second try answers "918". */
    private ObjectNode vote(Req r, boolean up) {
        Article a = articles.get(r.num("articleId", -1));
        if (a == null || r.who == null) {
            return a == null ? fail("904", "文章不存在", "文章不存在") : fail("902", "缺少设备编号", "缺少设备编号");
        }
        if (a.ups.contains(r.who) || a.downs.contains(r.who)) {
            String done = a.ups.contains(r.who) ? "您已顶过" : "您已砸过";
            return fail("918", done, done);
        }
        if (up) {
            a.ups.add(r.who);
            a.upNum++;
        } else {
            a.downs.add(r.who);
            a.downNum++;
        }
        return ok(up ? "顶成功" : "砸成功");
    }

    /**
     * Like (article/like.html) and comment support are toggles for a signed-in user ("取消" in data when
     * removed); a signed-out device may add once, and its second try answers "918". Null = the change may be made.
     */
    private static ObjectNode refusal(Req r, boolean had) {
        if (r.who == null) {
            return fail("902", "缺少设备编号", "缺少设备编号");
        }
        return had && r.user == null ? fail("918", "已赞", "已赞") : null;
    }

    private ObjectNode like(Req r) {
        Article a = articles.get(r.num("articleId", -1));
        if (a == null) {
            return fail("904", "文章不存在", "文章不存在");
        }
        boolean had = a.likes.contains(r.who);
        ObjectNode refused = refusal(r, had);
        if (refused != null) {
            return refused;
        }
        if (had) {
            a.likes.remove(r.who);
            a.likeNum = Math.max(0, a.likeNum - 1);
            return ok("取消赞成功");
        }
        a.likes.add(r.who);
        a.likeNum++;
        return ok("赞成功");
    }

    private ObjectNode support(Req r) {
        Comment c = comments.get(r.num("commentId", -1));
        if (c == null) {
            return fail("904", "评论不存在", "评论不存在");
        }
        boolean had = c.supports.containsKey(r.who);
        ObjectNode refused = refusal(r, had);
        if (refused != null) {
            return refused;
        }
        if (had) {
            c.supports.remove(r.who);
            return ok("取消赞成功");
        }
        c.supports.put(r.who, System.currentTimeMillis());
        return ok("赞成功");
    }

    /** Favourite (user/like/save.html): a toggle of the signed-in user; data is the toast text. */
    private ObjectNode favourite(Req r) {
        Integer id = r.num("articleId", -1);
        if (r.user == null || !articles.containsKey(id)) {
            return r.user == null ? fail("902", "请先登录", "请先登录") : fail("904", "文章不存在", "文章不存在");
        }
        if (r.user.favourites.remove(id)) {
            return ok("已取消收藏");
        }
        r.user.favourites.add(0, id);
        return ok("收藏成功");
    }

    // ---------------------------------------------------------------- comments

    /** parentId 0 = a comment on the article, else a reply to that comment of the same article. */
    private ObjectNode saveComment(Req r) {
        Article a = articles.get(r.num("articleId", -1));
        Comment parent = comments.get(r.num("parentId", 0));
        if (r.user == null) {
            return fail("902", "请先登录", null);
        }
        if (a == null || r.get("content").isEmpty()) {
            return a == null ? fail("904", "文章不存在", null) : fail("905", "评论内容不能为空", null);
        }
        if (r.num("parentId", 0) != 0 && (parent == null || parent.articleId != a.id)) {
            return fail("904", "回复的评论不存在", null);
        }
        Comment c = new Comment();
        c.id = nextComment++;
        c.articleId = a.id;
        c.userId = r.user.id;
        c.parentId = parent == null ? 0 : parent.id;
        c.content = r.get("content");
        c.createTime = System.currentTimeMillis();
        comments.put(c.id, c);
        return ok("评论成功");
    }

    /** {viewHotList: up to 3 most supported (page 0 only), viewList: a page of all comments, newest first}. */
    private ObjectNode commentList(Req r) {
        int articleId = r.num("articleId", -1);
        ObjectNode data = M.createObjectNode();
        ArrayNode hot = data.putArray("viewHotList"), list = data.putArray("viewList");
        if (r.num("pageNum", 0) == 0) {
            for (Comment c : hot(articleId, 3)) {
                hot.add(tree(c, r.who));
            }
        }
        for (Comment c : page(r, newestComments(c -> c.articleId == articleId))) {
            list.add(tree(c, r.who));
        }
        return ok(data);
    }

    private List<Comment> newestComments(Predicate<Comment> filter) {
        return comments.values().stream().filter(filter)
                .sorted((x, y) -> Long.compare(y.createTime, x.createTime)).collect(Collectors.toList());
    }

    private List<Comment> hot(int articleId, int max) {
        return newestComments(c -> c.articleId == articleId && !c.supports.isEmpty()).stream()
                .sorted(Comparator.comparingInt(c -> -c.supports.size())).limit(max).collect(Collectors.toList());
    }

    private ObjectNode comment(Comment c, String who) {
        ObjectNode n = M.createObjectNode();
        n.put("id", String.valueOf(c.id));
        n.put("content", c.content);
        n.put("createTime", String.valueOf(c.createTime));
        n.put("targetId", String.valueOf(c.articleId));
        n.put("supportCount", String.valueOf(c.supports.size()));
        n.put("bisSupport", c.supports.containsKey(who) ? "1" : "0");
        n.set("userView", user(users.get(c.userId), null));
        return n;
    }

    /** CommentTreeView: node holds the comment replied to, which holds the one it replied to, and so on. */
    private ObjectNode tree(Comment c, String who) {
        ObjectNode n = comment(c, who);
        ArrayNode node = n.putArray("node");
        Comment parent = comments.get(c.parentId);
        if (parent != null) {
            node.add(tree(parent, who));
        }
        return n;
    }

    /** CommentView: the comment with its parent (flat) and its article's id and title. */
    private ObjectNode flat(Comment c, String who) {
        ObjectNode n = comment(c, who);
        Comment parent = comments.get(c.parentId);
        if (parent != null) {
            n.set("parentView", comment(parent, who));
        }
        Article a = articles.get(c.articleId);
        n.putObject("articleView").put("id", String.valueOf(a.id)).put("title", a.title);
        return n;
    }

    /** Replies to me, my comments, supports of my comments by users (SupportView), comments I support. */
    private ArrayNode mine(String path, Req r) {
        int me = r.user.id;
        String meWho = "u" + me;
        ArrayNode list = M.createArrayNode();
        if (path.equals("support/supportMeList.html")) {
            List<Object[]> got = new ArrayList<>();
            for (Comment c : comments.values()) {
                for (Map.Entry<String, Long> s : c.supports.entrySet()) {
                    if (c.userId == me && s.getKey().startsWith("u") && !s.getKey().equals(meWho)) {
                        got.add(new Object[]{s.getValue(), c, users.get(Integer.valueOf(s.getKey().substring(1)))});
                    }
                }
            }
            got.sort((x, y) -> Long.compare((Long) y[0], (Long) x[0]));
            for (Object[] g : page(r, got)) {
                ObjectNode n = list.addObject();
                n.set("commentView", flat((Comment) g[1], r.who));
                n.set("userView", user((User) g[2], null));
            }
            return list;
        }
        List<Comment> found;
        if (path.equals("support/mySupportList.html")) {
            found = comments.values().stream().filter(c -> c.supports.containsKey(meWho))
                    .sorted((x, y) -> Long.compare(y.supports.get(meWho), x.supports.get(meWho))).collect(Collectors.toList());
        } else if (path.equals("comment/myCommentList.html")) {
            found = newestComments(c -> c.userId == me);
        } else {
            found = newestComments(c -> c.userId != me && comments.containsKey(c.parentId)
                    && comments.get(c.parentId).userId == me);
        }
        for (Comment c : page(r, found)) {
            list.add(flat(c, r.who));
        }
        return list;
    }

    // ---------------------------------------------------------------- accounts

    /** UserView; token, intro, phone and thirdType only in answers about the signed-in user. */
    private ObjectNode user(User u, String token) {
        ObjectNode n = M.createObjectNode();
        n.put("id", String.valueOf(u.id));
        n.put("nickName", u.nickName);
        n.put("headImg", media(u.headImg));
        n.put("birthday", String.valueOf(u.birth));
        n.put("sex", u.sex);
        if (token != null) {
            n.put("token", token);
            n.put("intro", u.intro);
            n.put("phone", u.phone);
            n.put("thirdType", u.thirdType);
        }
        return n;
    }

    private ObjectNode signIn(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return ok(user(u, token));
    }

    private User find(Predicate<User> which) {
        return users.values().stream().filter(which).findFirst().orElse(null);
    }

    private static boolean badPhone(String phone) {
        return !phone.matches("1\\d{10}");
    }

    private ObjectNode smsCode(Req r) {
        String phone = r.get("phone");
        if (badPhone(phone)) {
            return fail("926", "手机号格式错误", "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        LOG.info("SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    /** smsPasswd = the last SMS code sent to the phone (used once) or the plain password; a new phone makes a user with nickName "". */
    private ObjectNode smsLogin(Req r) {
        String phone = r.get("phone"), secret = r.get("smsPasswd");
        User u = find(x -> x.phone.equals(phone));
        boolean byCode = secret.equals(smsCodes.get(phone));
        if (badPhone(phone) || !byCode && (u == null || u.password.isEmpty() || !u.password.equalsIgnoreCase(md5(secret)))) {
            return fail("926", "验证码或密码错误", null);
        }
        if (byCode) {
            smsCodes.remove(phone);
        }
        if (u == null) {
            u = newUser();
            u.phone = phone;
            u.nickName = "";
        }
        return signIn(u);
    }

    private User newUser() {
        User u = new User();
        u.id = nextUser++;
        u.birth = day(u.birthday, 0);
        users.put(u.id, u);
        return u;
    }

    /** A known (thirdType, thirdId) signs in; an unknown one answers token "" (the app then registers). */
    private ObjectNode thirdLogin(Req r) {
        User u = find(x -> !x.thirdId.isEmpty() && x.thirdId.equals(r.get("thirdId")) && x.thirdType.equals(r.get("thirdType")));
        return u != null ? signIn(u) : ok(M.createObjectNode().put("token", ""));
    }

    /** thirdType 0 completes the phone user just made by smsLogin; 1-3 create (or update) the third-party user. */
    private ObjectNode regist(Req r) {
        String type = r.get("thirdType").isEmpty() ? "0" : r.get("thirdType");
        User u;
        if (type.equals("0")) {
            u = find(x -> x.phone.equals(r.get("phone")) && !r.get("phone").isEmpty());
            if (u == null || !u.nickName.isEmpty()) {
                return fail("905", u == null ? "请先验证手机号" : "该手机号已注册", null);
            }
        } else {
            if (r.get("thirdId").isEmpty()) {
                return fail("905", "缺少第三方帐号", null);
            }
            u = find(x -> x.thirdId.equals(r.get("thirdId")) && x.thirdType.equals(type));
            if (u == null) {
                u = newUser();
                u.thirdType = type;
                u.thirdId = r.get("thirdId");
            }
        }
        setInfo(u, r);
        if (r.files.containsKey("headImg")) {
            u.headImg = upload(r);
        }
        return signIn(u);
    }

    private ObjectNode updateUser(String path, Req r) {
        User u = r.user;
        String token = r.get("token");
        if (path.equals("user/setPassword.html")) {
            if (r.get("password").isEmpty()) {
                return fail("905", "密码不能为空", null);
            }
            u.password = r.get("password").toLowerCase();
        } else if (path.equals("user/updateInfo.html")) {
            setInfo(u, r);
        } else {
            if (!r.files.containsKey("headImg")) {
                return fail("905", "请选择头像", null);
            }
            u.headImg = upload(r);
            return ok(media(u.headImg));
        }
        return ok(user(u, token));
    }

    /** Sets the given fields; birthday arrives as yyyy-MM-dd and is kept as epoch ms. */
    private static void setInfo(User u, Req r) {
        u.nickName = r.p.containsKey("nickName") ? r.get("nickName") : u.nickName;
        u.sex = r.get("sex").matches("[012]") ? r.get("sex") : u.sex;
        u.intro = r.p.containsKey("intro") ? r.get("intro") : u.intro;
        u.birth = day(r.get("birthday"), u.birth);
    }

    /** Keeps the uploaded headImg in memory and answers its name under media/. */
    private String upload(Req r) {
        String ext = r.fileNames.get("headImg").replaceFirst(".*\\.", "").toLowerCase();
        String name = "up" + nextUpload++ + "." + (ext.matches("png|jpg|gif") ? ext : ext.equals("jpeg") ? "jpg" : "png");
        uploads.put(name, r.files.get("headImg"));
        return name;
    }

    /** bRefuseReplyMsg of the signed-in user (0 receive, 1 refuse); getExtend answers code "0" only while receiving. */
    private ObjectNode extend(String path, Req r) {
        if (r.user != null && path.equals("userextend/updateExtend.html")) {
            r.user.refuseReply = r.num("bRefuseReplyMsg", 0) == 1 ? 1 : 0;
        }
        int refuse = r.user == null ? 0 : r.user.refuseReply;
        ObjectNode data = M.createObjectNode().put("bRefuseReplyMsg", refuse);
        if (r.user == null) {
            return fail("902", "请先登录", data);
        }
        return refuse == 1 && path.equals("userextend/getExtend.html")
                ? envelope("1", "true", "评论提醒已关闭", data) : ok(data);
    }

    // ---------------------------------------------------------------- helpers

    private static long day(String ymd, long otherwise) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(ymd).getTime();
        } catch (ParseException e) {
            return otherwise;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ObjectNode ok(Object data) {
        return envelope("0", "true", "成功", data);
    }

    private static ObjectNode fail(String code, String message, Object data) {
        return envelope(code, "false", message, data);
    }

    private static ObjectNode envelope(String code, String result, String message, Object data) {
        ObjectNode n = M.createObjectNode();
        n.put("code", code);
        n.put("result", result);
        n.put("message", message);
        n.set("data", data == null ? null : M.valueToTree(data));
        return n;
    }
}

// Stand-in for the app's backend: one loopback HTTP server keeping users, coins, bills, orders and feedback in memory.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BackendServer {
    // Placeholders replaced per response by this server's address as the client reached it.
    private static final String BASE = "{base}", HOST = "{host}";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> USER_PATHS = new HashSet<>(Arrays.asList("getUserInfo", "logoff", "earncoin",
            "consumecoin2", "billlist", "cashexchange", "saveShareCode", "order/getProdlist", "order/createOrder",
            "order/getOrder"));

    public static final class User {
        public String accountid, phone, pwd, username, avatar, shareCode, invitedBy;
        public int coin, member;
        public final List<JSONObject> bills = new ArrayList<>();
        final Map<String, Integer> earnedToday = new HashMap<>();
    }

    public static final class Order {
        public String orderNo, accountid, appId, partnerId, prepayId, nonceStr, timeStamp, sign, createTime;
        public int productId, amount, num;
        public volatile int status;
    }

    public static final class Upload {
        public final String accountid, fileName;
        public final Map<String, String> fields;
        public final byte[] file;

        Upload(String accountid, Map<String, String> fields, String fileName, byte[] file) {
            this.accountid = accountid;
            this.fields = fields;
            this.fileName = fileName;
            this.file = file;
        }
    }

    private final HttpServer http;
    private final JSONObject app, coins, strategy;
    private final JSONArray products, textSamples, goodsGroups;
    private final JSONArray musicList = new JSONArray(), banners = new JSONArray(), goods = new JSONArray();
    private final Map<String, List<JSONObject>> news = new LinkedHashMap<>();
    private final Map<String, byte[]> music = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), wxCodes = new HashMap<>();
    private final Map<String, Integer> vouchers = new HashMap<>();
    private final Set<String> usedVouchers = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private int splashad, insertad, nextAccountId = 10001, orderSeq;

    private BackendServer(int port, Path data) throws IOException {
        app = (JSONObject) read(data, "app.json");
        coins = (JSONObject) read(data, "coins.json");
        strategy = (JSONObject) read(data, "coincoststrategy.json");
        products = (JSONArray) read(data, "products.json");
        textSamples = (JSONArray) read(data, "textsample.json");
        JSONObject shop = (JSONObject) read(data, "goods.json");
        goodsGroups = shop.getJSONArray("groups");
        splashad = app.getJSONObject("adswitch").getIntValue("splashad");
        insertad = app.getJSONObject("adswitch").getIntValue("insertad");
        pages.put("privacy", new String(Files.readAllBytes(data.resolve("privacy.html")), StandardCharsets.UTF_8));
        JSONObject upgrade = app.getJSONObject("upgrade");
        pages.put("upgrade", html("配音盒子 " + upgrade.getString("versionName"), upgrade.getString("desc")));
        for (Object o : coins.getJSONArray("vouchers")) {
            vouchers.put(((JSONObject) o).getString("cashid"), ((JSONObject) o).getIntValue("coin"));
        }
        JSONArray categories = (JSONArray) read(data, "bgmusic.json");
        for (int c = 0; c < categories.size(); c++) {
            JSONArray items = new JSONArray();
            for (Object o : categories.getJSONObject(c).getJSONArray("musicData")) {
                JSONObject m = (JSONObject) o;
                String file = "m" + c + "_" + items.size() + ".wav";
                int[] notes = m.getJSONArray("notes").stream().mapToInt(n -> ((Number) n).intValue()).toArray();
                music.put(file, Media.wav(notes, m.getIntValue("seconds")));
                items.add(new JSONObject(true).fluentPut("title", m.getString("title"))
                        .fluentPut("source", m.getString("source")).fluentPut("downloadUrl", BASE + "files/music/" + file)
                        .fluentPut("time", m.getIntValue("seconds")));
            }
            musicList.add(new JSONObject(true).fluentPut("category", categories.getJSONObject(c).getString("category"))
                    .fluentPut("musicData", items));
        }
        JSONArray bannerData = (JSONArray) read(data, "banners.json");
        for (int i = 0; i < bannerData.size(); i++) {
            pages.put("banner_" + i, html(bannerData.getJSONObject(i).getString("title"), bannerData.getJSONObject(i).getString("text")));
            banners.add(new JSONObject(true).fluentPut("adimg", BASE + "files/img/banner_" + i + ".png")
                    .fluentPut("adurl", BASE + "pages/banner_" + i + ".html"));
        }
        JSONObject newsData = (JSONObject) read(data, "news.json");
        for (String type : newsData.keySet()) {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : newsData.getJSONArray(type)) {
                JSONObject n = (JSONObject) o;
                String id = "news_" + type + "_" + list.size();
                pages.put(id, html(n.getString("title"), n.getString("content")));
                list.add(new JSONObject(true).fluentPut("ctime", n.getString("ctime")).fluentPut("title", n.getString("title"))
                        .fluentPut("description", n.getString("description")).fluentPut("picUrl", BASE + "files/img/" + id + ".png")
                        .fluentPut("url", BASE + "pages/" + id + ".html").fluentPut("source", n.getString("source"))
                        .fluentPut("ArticleContentWithTags", "<p>" + esc(n.getString("content")) + "</p>"));
            }
            news.put(type, list);
        }
        for (Object o : shop.getJSONArray("goods")) {
            JSONObject g = ((JSONObject) o).clone();
            String id = "goods_" + g.getString("item_id");
            pages.put(id, html(g.getString("title"), g.getString("shop_title") + "  ¥" + g.getString("zk_final_price")));
            goods.add(g.fluentPut("pict_url", HOST + "/files/img/" + id + ".png").fluentPut("click_url", HOST + "/pages/" + id + ".html"));
        }
        for (Object o : (JSONArray) read(data, "users.json")) {
            JSONObject j = (JSONObject) o;
            User u = j.toJavaObject(User.class);
            if (u.avatar == null) {
                u.avatar = BASE + "files/img/avatar_" + u.accountid + ".png";
            }
            users.put(u.accountid, u);
            if (j.containsKey("wxcode")) {
                wxCodes.put(j.getString("wxcode"), u.accountid);
            }
            nextAccountId = Math.max(nextAccountId, Integer.parseInt(u.accountid) + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port, dataDir());
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8099).baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setAdSwitch(int splashad, int insertad) {
        this.splashad = splashad;
        this.insertad = insertad;
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    Map<String, User> users() {
        return users;
    }

    Map<String, Order> orders() {
        return orders;
    }

    private static Path dataDir() {
        String set = System.getProperty("stub.data");
        for (Path d = Paths.get("").toAbsolutePath(); set == null && d != null; d = d.getParent()) {
            if (Files.isDirectory(d.resolve("stubs/data"))) {
                return d.resolve("stubs/data");
            }
        }
        return Paths.get(set == null ? "stubs/data" : set);
    }

    private static Object read(Path dir, String name) throws IOException {
        return JSON.parse(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            URI uri = ex.getRequestURI();
            // "//order/getOrder" reaches here as authority "order" and path "/getOrder".
            String raw = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
            String path = raw.replaceAll("/+", "/").replaceFirst("^/", "");
            Map<String, String> params = Media.form(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            Media.Part file = null;
            if (contentType.startsWith("multipart/form-data")) {
                file = Media.multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), params);
            } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                Media.form(new String(body, StandardCharsets.UTF_8), params);
            }
            Object reply;
            synchronized (this) {
                reply = route(path, params, ex.getRequestHeaders().getFirst("Authronize"), file);
            }
            if (reply == null) {
                status = 404;
                reply = fail(404, "没有这个接口: /" + path);
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = path.endsWith(".png") ? "image/png" : "audio/wav";
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                host = host == null ? "127.0.0.1:" + port() : host;
                type = reply instanceof String ? "text/html; charset=utf-8" : type;
                String text = reply instanceof String ? (String) reply : JSON.toJSONString(reply);
                out = text.replace(BASE, "http://" + host + "/").replace(HOST, "//" + host).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = JSON.toJSONString(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, Map<String, String> p, String token, Media.Part file) {
        User u = token == null ? null : users.get(tokens.get(token));
        switch (path) {
            case "adswitch":
                return ok().fluentPut("splashad", splashad).fluentPut("insertad", insertad);
            case "login":
                return login(p.get("code"));
            case "loginAcc":
                return loginAccount(p.get("account"), p.get("pwd"));
            case "coincoststrategy":
                return ok().fluentPut("speeker", strategy.get("speeker")).fluentPut("text", strategy.get("text"))
                        .fluentPut("bgMusic", strategy.get("bgMusic"));
            case "textsample":
                return ok().fluentPut("data", textSamples);
            case "bgmusic":
                return ok().fluentPut("data", musicList);
            case "adlist":
                return ok().fluentPut("data", banners.toJSONString());
            case "appUpgrade":
                return upgrade(p.get("version"));
            case "privacyPolicy":
                return ok().fluentPut("privacyurl", BASE + "pages/privacy.html");
            case "feedback":
                return feedback(u, p, file);
            case "shop/getSelectionGroup":
                return ok().fluentPut("data", goodsGroups);
            case "shop/getSelectionGoods":
            case "shop/getQuerySelectionGoods":
                return goodsPage(path.endsWith("QuerySelectionGoods"), p);
            case "gugudata/news/wxarticle":
                return news(null, p);
            default:
        }
        if (path.startsWith("tianapi/") && path.endsWith("/index")) {
            return news(path.substring(8, path.length() - 6), p);
        }
        if (path.startsWith("pages/") && path.endsWith(".html")) {
            return pages.get(path.substring(6, path.length() - 5));
        }
        if (path.startsWith("files/music/")) {
            return music.get(path.substring(12));
        }
        if (path.matches("files/img/[A-Za-z0-9_]{1,64}\\.png")) {
            return Media.png(path.substring(10, path.length() - 4));
        }
        if (!USER_PATHS.contains(path)) {
            return null;
        }
        if (u == null) {
            return fail(401, "未登录或登录已过期");
        }
        switch (path) {
            case "getUserInfo":
                return ok().fluentPut("data", userJson(u, token));
            case "logoff":
                users.remove(u.accountid);
                tokens.values().removeIf(u.accountid::equals);
                wxCodes.values().removeIf(u.accountid::equals);
                return ok();
            case "earncoin":
                return earn(u, p.get("type"));
            case "consumecoin2":
                return consume(u, String.valueOf(p.get("type")));
            case "billlist":
                return bills(u, number(p, "pageSize", 20), number(p, "pageNum", 1));
            case "cashexchange":
                return exchange(u, String.valueOf(p.get("cashid")).trim());
            case "saveShareCode":
                return invite(u, String.valueOf(p.get("shareCode")).trim());
            case "order/getProdlist":
                return productList(p.getOrDefault("type", "recharge"));
            case "order/createOrder":
                return createOrder(u, number(p, "productId", -1), number(p, "amount", -1));
            default:
                Order o = orders.get(p.get("orderNo"));
                if (o == null || !o.accountid.equals(u.accountid)) {
                    return fail(404, "订单不存在");
                }
                return ok().fluentPut("data", new JSONObject(true).fluentPut("orderNo", o.orderNo)
                        .fluentPut("productId", o.productId).fluentPut("amount", o.amount).fluentPut("num", o.num)
                        .fluentPut("status", o.status).fluentPut("createTime", o.createTime));
        }
    }

    /**
     * The WeChat sign-in code is used here directly as a lasting key to one account and may be
     * sent again, whereas WeChat's own codes are single-use and must be exchanged with its OAuth
     * service for an openid, which this stub never contacts.
     */
    private JSONObject login(String code) {
        if (code == null || code.isEmpty()) {
            return fail(400, "缺少code");
        }
        User u = users.get(wxCodes.get(code));
        if (u == null) {
            u = new User();
            u.accountid = String.valueOf(nextAccountId++);
            u.username = "微信用户" + u.accountid;
            u.avatar = BASE + "files/img/avatar_" + u.accountid + ".png";
            do {
                u.shareCode = "VB" + Integer.toString(46656 + RANDOM.nextInt(1632960), 36).toUpperCase();
            } while (findByShareCode(u.shareCode) != null);
            users.put(u.accountid, u);
            wxCodes.put(code, u.accountid);
            addBill(u, coins.getJSONObject("newUser"), coins.getJSONObject("newUser").getIntValue("coin"));
        }
        return issueToken(u);
    }

    private JSONObject loginAccount(String account, String pwd) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(account)) {
                return u.pwd != null && u.pwd.equals(pwd) ? issueToken(u) : fail(403, "账号或密码错误");
            }
        }
        return fail(403, "账号或密码错误");
    }

    private JSONObject issueToken(User u) {
        String token = hex(16);
        tokens.put(token, u.accountid);
        return ok().fluentPut("data", userJson(u, token));
    }

    private static String userJson(User u, String token) {
        return new JSONObject(true).fluentPut("accountid", u.accountid).fluentPut("phone", u.phone)
                .fluentPut("username", u.username).fluentPut("coin", u.coin).fluentPut("token", token)
                .fluentPut("shareCode", u.shareCode).fluentPut("member", u.member).fluentPut("avatar", u.avatar)
                .toJSONString();
    }

    private JSONObject earn(User u, String type) {
        JSONObject rule = coins.getJSONObject("earn").getJSONObject(String.valueOf(type));
        if (rule == null) {
            return fail(400, "未知的奖励类型");
        }
        String key = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/" + type;
        int done = u.earnedToday.getOrDefault(key, 0), limit = rule.getIntValue("dailyLimit");
        if (limit > 0 && done >= limit) {
            return fail(403, "今日奖励次数已用完");
        }
        u.earnedToday.put(key, done + 1);
        addBill(u, rule, rule.getIntValue("coin"));
        return ok().fluentPut("coin", rule.getIntValue("coin"));
    }

    // type is "1", "3" or a list such as "1,2,4"; each type is priced by a section of the strategy.
    private JSONObject consume(User u, String types) {
        List<JSONObject> rules = new ArrayList<>();
        List<Integer> prices = new ArrayList<>();
        int total = 0;
        for (String t : types.split(",")) {
            JSONObject rule = coins.getJSONObject("consume").getJSONObject(t.trim());
            if (rule == null) {
                return fail(400, "未知的消费类型: " + t);
            }
            JSONObject section = strategy.getJSONObject(rule.getString("price"));
            Integer limit = section.containsKey("hasLimit") ? section.getInteger("hasLimit") : section.getInteger("textLimit");
            int price = limit != null && limit == 0 ? 0 : section.getIntValue("needCoins");
            rules.add(rule);
            prices.add(price);
            total += price;
        }
        if (u.coin < total) {
            return fail(402, "声贝不足");
        }
        for (int i = 0; i < rules.size(); i++) {
            if (prices.get(i) > 0) {
                addBill(u, rules.get(i), -prices.get(i));
            }
        }
        return ok().fluentPut("coin", total);
    }

    private JSONObject bills(User u, int pageSize, int pageNum) {
        int size = Math.max(1, Math.min(100, pageSize)), n = u.bills.size();
        int from = (int) Math.min(n, (Math.max(1, pageNum) - 1L) * size);
        JSONArray rows = new JSONArray(new ArrayList<>(u.bills.subList(from, Math.min(n, from + size))));
        return ok().fluentPut("data", new JSONObject(true).fluentPut("datas", rows.toJSONString())
                .fluentPut("totalPages", (n + size - 1) / size));
    }

    private JSONObject exchange(User u, String cashid) {
        Integer coin = vouchers.get(cashid);
        if (coin == null) {
            return fail(404, "代金券不存在");
        }
        if (!usedVouchers.add(cashid)) {
            return fail(409, "代金券已使用");
        }
        addBill(u, coins.getJSONObject("exchange"), coin);
        return ok();
    }

    private JSONObject invite(User u, String shareCode) {
        if (u.invitedBy != null) {
            return fail(409, "已经填写过邀请码");
        }
        User inviter = findByShareCode(shareCode);
        if (inviter == null) {
            return fail(404, "邀请码不存在");
        }
        if (inviter == u) {
            return fail(400, "不能填写自己的邀请码");
        }
        u.invitedBy = inviter.accountid;
        JSONObject reward = coins.getJSONObject("invite");
        addBill(inviter, reward, reward.getIntValue("coin"));
        addBill(u, reward, reward.getIntValue("coin"));
        return ok();
    }

    private User findByShareCode(String code) {
        return users.values().stream().filter(x -> x.shareCode != null && x.shareCode.equalsIgnoreCase(code))
                .findFirst().orElse(null);
    }

    private void addBill(User u, JSONObject rule, int coin) {
        u.coin += coin;
        u.bills.add(0, new JSONObject(true).fluentPut("coin", coin).fluentPut("reason", rule.getString("reason"))
                .fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    private JSONObject productList(String type) {
        JSONArray list = new JSONArray();
        for (Object o : products) {
            JSONObject p = (JSONObject) o;
            if (type.equals(p.getString("type"))) {
                int price = p.getIntValue("price"), old = p.getIntValue("oldPrice");
                list.add(new JSONObject(true).fluentPut("id", p.getIntValue("id")).fluentPut("price", price)
                        .fluentPut("oldPrice", old).fluentPut("num", p.getIntValue("num"))
                        .fluentPut("discount", old > 0 ? Math.round(price * 100f / old) / 10f : 10f));
            }
        }
        return ok().fluentPut("data", list);
    }

    private JSONObject createOrder(User u, int productId, int amount) {
        JSONObject product = products.stream().map(o -> (JSONObject) o)
                .filter(p -> p.getIntValue("id") == productId).findFirst().orElse(null);
        if (product == null) {
            return fail(404, "商品不存在");
        }
        if (amount != -1 && amount != product.getIntValue("price")) {
            return fail(400, "金额不符");
        }
        JSONObject pay = app.getJSONObject("wxpay");
        Order o = new Order();
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        o.accountid = u.accountid;
        o.productId = productId;
        o.amount = product.getIntValue("price");
        o.num = product.getIntValue("num");
        o.appId = pay.getString("appId");
        o.partnerId = pay.getString("partnerId");
        // The prepay id is made up from random bytes, with no order placed at WeChat Pay, whose
        // unified order call is what normally issues this id.
        o.prepayId = "wx" + hex(14);
        o.nonceStr = hex(16);
        o.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        o.sign = md5("appid=" + o.appId + "&noncestr=" + o.nonceStr + "&package=Sign=WXPay&partnerid=" + o.partnerId
                + "&prepayid=" + o.prepayId + "&timestamp=" + o.timeStamp + "&key=" + pay.getString("key"));
        o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        orders.put(o.orderNo, o);
        return ok().fluentPut("data", new JSONObject(true).fluentPut("orderNo", o.orderNo).fluentPut("appId", o.appId)
                .fluentPut("partnerId", o.partnerId).fluentPut("prepayId", o.prepayId).fluentPut("nonceStr", o.nonceStr)
                .fluentPut("timeStamp", o.timeStamp).fluentPut("sign", o.sign));
    }

    private JSONObject upgrade(String version) {
        JSONObject up = app.getJSONObject("upgrade");
        boolean newer = compareVersions(up.getString("versionName"), version == null ? "0" : version) > 0;
        return ok().fluentPut("versionCode", up.getIntValue("versionCode")).fluentPut("versionName", up.getString("versionName"))
                .fluentPut("desc", up.getString("desc")).fluentPut("upgradeurl", newer ? BASE + "pages/upgrade.html" : "");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0) - (i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0);
            if (d != 0) {
                return d > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private JSONObject feedback(User u, Map<String, String> p, Media.Part file) {
        if (p.getOrDefault("note", "").trim().isEmpty() && file == null) {
            return fail(400, "反馈内容不能为空");
        }
        uploads.add(new Upload(u == null ? null : u.accountid, new LinkedHashMap<>(p),
                file == null ? null : file.fileName, file == null ? null : file.data));
        return ok();
    }

    private JSONObject goodsPage(boolean search, Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        String q = p.getOrDefault("q", "").trim();
        int group = number(p, "favoritesId", -1);
        if (!search && goodsGroups.stream().noneMatch(g -> ((JSONObject) g).getIntValue("favoritesId") == group)) {
            return fail(404, "分组不存在");
        }
        for (Object o : goods) {
            JSONObject g = (JSONObject) o;
            if (search ? g.getString("title").contains(q) || g.getString("categoryName").contains(q)
                    : g.getIntValue("favoritesId") == group) {
                list.add(g);
            }
        }
        if (search && "tk_rate_des".equals(p.get("s"))) {
            list.sort(Comparator.comparingDouble((JSONObject g) -> g.getDoubleValue("commission_rate")).reversed());
        }
        int size = Math.max(1, Math.min(100, number(p, "pageSize", 8))), page = Math.max(1, number(p, "pageNum", 1));
        int from = (int) Math.min(list.size(), (page - 1L) * size);
        return ok().fluentPut("data", new JSONObject(true).fluentPut("currentPages", page)
                .fluentPut("datas", new JSONArray(new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)))))
                .fluentPut("totalNums", list.size()).fluentPut("totalPages", (list.size() + size - 1) / size));
    }

    // tianapi-style list: one category per path; gugudata-style (type null): every category, with article bodies.
    private JSONObject news(String type, Map<String, String> p) {
        // Any non-empty appkey is accepted, whereas the real tianapi service also rejects a key it
        // does not know with this same code 230.
        if (p.getOrDefault("appkey", "").isEmpty()) {
            return new JSONObject(true).fluentPut("code", 230).fluentPut("msg", "key错误或为空");
        }
        List<JSONObject> all = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : news.entrySet()) {
            if (type == null || type.equals(e.getKey())) {
                all.addAll(e.getValue());
            }
        }
        int num = Math.max(1, Math.min(50, number(p, "num", 10))), page = Math.max(1, number(p, "page", 1));
        long from = (page - 1L) * num;
        if (from >= all.size()) {
            return new JSONObject(true).fluentPut("code", 250).fluentPut("msg", "数据返回为空");
        }
        JSONArray list = new JSONArray();
        for (JSONObject n : all.subList((int) from, (int) Math.min(all.size(), from + num))) {
            JSONObject item = n.clone();
            if (type != null) {
                item.remove("ArticleContentWithTags");
            }
            list.add(item);
        }
        return new JSONObject(true).fluentPut("code", 200).fluentPut("msg", "success").fluentPut("result",
                new JSONObject(true).fluentPut("curpage", page).fluentPut("allnum", all.size()).fluentPut("newslist", list));
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("code", 200).fluentPut("msg", "success");
    }

    private static JSONObject fail(int code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n<body><h1>"
                + esc(title) + "</h1>\n<p>" + esc(text) + "</p></body></html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02X", x));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the app's backend server, which can't be had here: a small in-memory
 * HTTP server built only on the JDK, serving the routes the app calls (agreement pages,
 * SMS/WeChat/QQ login, user info, VIP plans, payment, ad, images, phrase translation).
 * The SMS gateway is part of it (codes are printed to stdout and kept for tests); the
 * billing stand-in records orders but never completes a payment. It serves on loopback only.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    static final class User {
        final String username;
        volatile String token;
        volatile long vipDue;          // epoch seconds, 0 = never VIP
        volatile String avatar = "/image/avatar.png";
        User(String username) { this.username = username; }
    }

    static final class Plan {
        final String name, wechatAmount, alipayAmount;
        final boolean selected, show;
        Plan(String name, String amount, boolean selected, boolean show) {
            this.name = name; this.wechatAmount = amount; this.alipayAmount = amount;
            this.selected = selected; this.show = show;
        }
        String toJson() {
            return "{\"name\":" + q(name) + ",\"wechat_amount\":" + q(wechatAmount)
                    + ",\"alipay_amount\":" + q(alipayAmount) + ",\"selected\":" + selected
                    + ",\"show\":" + show + "}";
        }
    }

    /** Thrown by a route to answer an error: {"msg": ...} with the given status. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    private static final List<Plan> PLANS = Collections.unmodifiableList(Arrays.asList(
            new Plan("月度会员", "¥18", true, false),
            new Plan("年度会员", "¥98", false, true),
            new Plan("永久会员", "¥198", false, true)));

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, User> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>(); // pending codes
    private static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();  // for smsCode()
    private static final Map<String, byte[]> IMAGES = new HashMap<>();             // generated PNGs
    private static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<String>());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern ARRAY =
            Pattern.compile("<string-array\\b[^>]*>(.*?)</string-array>", Pattern.DOTALL);
    private static final Pattern ITEM = Pattern.compile("<item\\b[^>]*>(.*?)</item>", Pattern.DOTALL);

    private static HttpServer server;
    private static ExecutorService executor;
    private static Map<String, String[]> phrases;

    private BackendServer() { }

    // ---- public API ----

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            final HttpServer s = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.createContext("/", BackendServer::handle);
            // The dispatcher thread inherits daemon status from its creator: start it from a daemon.
            Thread starter = new Thread(s::start, "backend-stub-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException | InterruptedException e) {
            if (executor != null) executor.shutdownNow();
            executor = null;
            throw new IllegalStateException("cannot start backend stand-in on port " + port, e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public static String smsCode(String phone) { return phone == null ? null : LAST_SMS.get(phone); }

    public static void setVip(String username, int days) {
        User u = USERS.computeIfAbsent(username, User::new);
        u.vipDue = System.currentTimeMillis() / 1000 + days * 86400L;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
        new CountDownLatch(1).await();
    }

    // ---- dispatch ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), token = ex.getRequestHeaders().getFirst("token");
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                try (InputStream in = ex.getRequestBody()) {
                    p.putAll(parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
            String host = "http://" + host(ex);
            switch (ex.getRequestMethod() + " " + path) {
                case "GET /api/agreement":
                    json(ex, "{\"user_agreement\":" + q(host + "/page/user_agreement")
                            + ",\"privacy_policy\":" + q(host + "/page/privacy_policy") + "}");
                    break;
                case "GET /page/user_agreement": page(ex, "用户协议"); break;
                case "GET /page/privacy_policy": page(ex, "隐私协议"); break;
                case "GET /page/ad": page(ex, "广告"); break;
                case "GET /api/customer_service": json(ex, "{\"info\":" + q(qq()) + "}"); break;
                case "POST /api/sms/send": sendSms(ex, p.get("phone")); break;
                case "POST /api/login/phone": {
                    String phone = p.get("phone"), code = p.get("code");
                    // The code is used once: removed only when it matches.
                    if (phone == null || blank(code) || !SMS_CODES.remove(phone, code)) {
                        throw new Fail(400, "验证码错误");
                    }
                    login(ex, phone);
                    break;
                }
                case "POST /api/login/wechat": {
                    String code = p.get("code");
                    if (blank(code)) throw new Fail(400, "微信授权失败");
                    login(ex, "wx_" + sha256Hex(code).substring(0, 8));
                    break;
                }
                case "POST /api/login/qq": {
                    String openid = p.get("openid"), at = p.get("access_token");
                    if (blank(openid) || blank(at)) throw new Fail(400, "QQ授权失败");
                    login(ex, "qq_" + openid);
                    break;
                }
                case "GET /api/user/info": userInfo(ex, requireUser(token), host); break;
                case "GET /api/vip/plans": {
                    StringJoiner plans = new StringJoiner(",", "{\"info\":[", "]}");
                    for (Plan plan : PLANS) plans.add(plan.toJson());
                    json(ex, plans.toString());
                    break;
                }
                case "POST /api/pay": pay(requireUser(token), p.get("name"), p.get("way")); break;
                case "GET /api/ad":
                    json(ex, "{\"type\":1,\"image\":" + q(host + "/image/ad.png")
                            + ",\"url\":" + q(host + "/page/ad") + "}");
                    break;
                case "GET /image/avatar.png": send(ex, 200, "image/png", image("avatar")); break;
                case "GET /image/ad.png": send(ex, 200, "image/png", image("ad")); break;
                case "GET /api/translate": translate(ex, p.get("text")); break;
                default:
                    if (path.startsWith("/page/")) throw new Fail(404, "页面不存在");
                    throw new Fail(404, "接口不存在");
            }
        } catch (Fail f) {
            json(ex, f.status, "{\"msg\":" + q(f.getMessage()) + "}");
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, "{\"msg\":\"服务器错误\"}");
        } finally {
            ex.close();
        }
    }

    // ---- routes ----

    private static void sendSms(HttpExchange ex, String phone) throws IOException {
        if (phone == null || !PHONE.matcher(phone).matches()) {
            throw new Fail(400, "请输入正确的手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(phone, code);
        LAST_SMS.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        json(ex, "{\"msg\":\"验证码已发送\"}");
    }

    private static void login(HttpExchange ex, String username) throws IOException {
        User u = USERS.computeIfAbsent(username, User::new);
        String token = UUID.randomUUID().toString();
        synchronized (u) {
            if (u.token != null) TOKENS.remove(u.token);
            u.token = token;
            TOKENS.put(token, u);
        }
        json(ex, "{\"token\":" + q(token) + ",\"username\":" + q(username) + "}");
    }

    /** Billing stand-in: payment services are not rebuilt, so every order stays unpaid. */
    private static void pay(User u, String plan, String way) {
        if (PLANS.stream().noneMatch(pl -> pl.name.equals(plan))) throw new Fail(400, "套餐不存在");
        ORDERS.add(u.username + "|" + plan + "|" + way + "|" + System.currentTimeMillis());
        throw new Fail(402, "支付未完成，会员未开通");
    }

    private static User requireUser(String token) {
        User u = token == null ? null : TOKENS.get(token);
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    private static void userInfo(HttpExchange ex, User u, String host) throws IOException {
        long due = u.vipDue;
        boolean vip = due > System.currentTimeMillis() / 1000;
        String dueText = vip ? DateTimeFormatter.ofPattern("yyyy-MM-dd")
                .format(Instant.ofEpochSecond(due).atZone(ZoneId.systemDefault())) : "";
        json(ex, "{\"username\":" + q(u.username) + ",\"is_vip\":" + (vip ? 1 : 0)
                + ",\"vip_due_time\":" + due + ",\"vip_due_time_text\":" + q(dueText)
                + ",\"customer_service\":" + q(qq()) + ",\"avatar\":" + q(host + u.avatar) + "}");
    }

    private static void translate(HttpExchange ex, String text) throws IOException {
        String key = text == null ? "" : text.trim();
        if (key.isEmpty()) throw new Fail(400, "请输入要翻译的内容");
        String[] item = phrases().get(key);
        if (item == null) throw new Fail(404, "暂无该句的翻译");
        json(ex, "{\"chineseTitle\":" + q(item[0]) + ",\"foreignName\":" + q(item[1])
                + ",\"audioName\":" + q(item[2]) + "}");
    }

    /** Chinese -> {chinese, bengali, audio}, read once from the app's phrase resource file. */
    private static synchronized Map<String, String[]> phrases() {
        if (phrases != null) return phrases;
        String file = System.getProperty("backend.phrases", "src/main/res/values/arrays.xml");
        String xml;
        try {
            xml = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("backend stand-in: cannot read phrases from " + file + ": " + e);
            throw new Fail(500, "翻译服务暂不可用");
        }
        Map<String, String[]> map = new HashMap<>();
        Matcher arrays = ARRAY.matcher(xml);
        while (arrays.find()) {
            Matcher items = ITEM.matcher(arrays.group(1));
            while (items.find()) {
                String[] parts = unescape(items.group(1)).split("\\|", -1);
                if (parts.length < 3) continue;
                String[] item = { parts[0].trim(), parts[1].trim(), parts[2].trim() };
                map.putIfAbsent(item[0], item);
            }
        }
        phrases = map;
        return map;
    }

    private static String unescape(String s) {
        return s.replace("\\'", "'").replace("\\\"", "\"").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    // ---- pages and images ----

    private static void page(HttpExchange ex, String title) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + title
                + "（服务器替身页面）</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Generated once per name, then served from the cache. */
    private static synchronized byte[] image(String name) throws IOException {
        byte[] png = IMAGES.get(name);
        if (png == null) {
            png = "avatar".equals(name) ? png(96, 96, new Color(0x2D6CDF), true)
                    : png(300, 400, new Color(0xF08C00), false);
            IMAGES.put(name, png);
        }
        return png;
    }

    /** A solid-colour PNG: a filled circle on white, or a filled rectangle. */
    private static byte[] png(int w, int h, Color color, boolean circle) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(color);
        if (circle) g.fillOval(0, 0, w, h); else g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static boolean blank(String s) { return s == null || s.isEmpty(); }

    private static String qq() { return System.getProperty("backend.qq", "800012345"); }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return !blank(h) ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static String sha256Hex(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** JSON string literal with escaping; non-ASCII is written as-is (UTF-8 on the wire). */
    static String q(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default: sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }

    private static void json(HttpExchange ex, String body) throws IOException { json(ex, 200, body); }

    private static void json(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

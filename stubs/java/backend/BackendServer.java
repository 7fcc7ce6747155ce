/*
 * Stand-in for the app's backend server: a small in-memory HTTP server on loopback, built
 * only on the JDK, serving the routes the app calls. SMS codes are printed to stdout and kept
 * for tests; the billing stand-in counts orders but never completes a payment.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    static final class User {
        final String username;
        volatile String token;
        volatile long vipDue; // epoch seconds, 0 = never VIP

        User(String username) {
            this.username = username;
        }
    }

    /** Thrown by a route to answer {"msg": ...} with the given status. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** name, amount (same for WeChat and Alipay), selected, show. */
    private static final String[][] PLANS = {
            {"月度会员", "¥18", "true", "false"},
            {"年度会员", "¥98", "false", "true"},
            {"永久会员", "¥198", "false", "true"}};

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, User> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>(); // unused codes
    private static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>(); // for smsCode()
    private static final Map<String, byte[]> IMAGES = new HashMap<>();
    private static final AtomicInteger ORDERS = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern ITEM = Pattern.compile("<item\\b[^>]*>(.*?)</item>", Pattern.DOTALL);

    private static HttpServer server;
    private static ExecutorService executor;
    private static Map<String, String[]> phrases;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private BackendServer() {
    }

    // ---- public API ----

    public static synchronized void start(int port) {
        if (server != null) return;
        ExecutorService pool = Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        try {
            HttpServer created = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            created.setExecutor(pool);
            created.createContext("/", BackendServer::handle);
            // The dispatcher thread inherits daemon status from its creator: start it from the pool.
            pool.submit(created::start).get();
            server = created;
            executor = pool;
        } catch (IOException | InterruptedException | ExecutionException e) {
            pool.shutdownNow();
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

    public static String smsCode(String phone) {
        return phone == null ? null : LAST_SMS.get(phone);
    }

    public static void setVip(String username, int days) {
        USERS.computeIfAbsent(username, User::new).vipDue = now() + days * 86400L;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
        new CountDownLatch(1).await();
    }

    // ---- routes ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            String path = ex.getRequestURI().getPath();
            String host = "http://" + Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"),
                    "127.0.0.1:" + ex.getLocalAddress().getPort());
            String token = ex.getRequestHeaders().getFirst("token");
            switch (ex.getRequestMethod() + " " + path) {
                case "GET /api/agreement" -> json(ex, obj("user_agreement", host + "/page/user_agreement",
                        "privacy_policy", host + "/page/privacy_policy"));
                case "GET /page/user_agreement" -> page(ex, "用户协议");
                case "GET /page/privacy_policy" -> page(ex, "隐私协议");
                case "GET /page/ad" -> page(ex, "广告");
                case "GET /api/customer_service" -> json(ex, obj("info", qq()));
                case "POST /api/sms/send" -> {
                    String phone = form.get("phone");
                    if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
                    String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                    SMS_CODES.put(phone, code);
                    LAST_SMS.put(phone, code);
                    System.out.println("SMS to " + phone + ": " + code);
                    json(ex, obj("msg", "验证码已发送"));
                }
                case "POST /api/login/phone" -> {
                    String phone = form.get("phone");
                    // A code is used once: removed only when it matches.
                    if (phone == null || !SMS_CODES.remove(phone, form.get("code"))) {
                        throw new Fail(400, "验证码错误");
                    }
                    login(ex, phone);
                }
                case "POST /api/login/wechat" -> {
                    String code = form.get("code");
                    if (blank(code)) throw new Fail(400, "微信授权失败");
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(code.getBytes(UTF_8));
                    login(ex, "wx_" + HexFormat.of().formatHex(digest, 0, 4));
                }
                case "POST /api/login/qq" -> {
                    String openid = form.get("openid");
                    if (blank(openid) || blank(form.get("access_token"))) throw new Fail(400, "QQ授权失败");
                    login(ex, "qq_" + openid);
                }
                case "GET /api/user/info" -> {
                    User user = requireUser(token);
                    long due = user.vipDue;
                    boolean vip = due > now();
                    String dueText = vip ? DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            .format(Instant.ofEpochSecond(due).atZone(ZoneId.systemDefault())) : "";
                    json(ex, obj("username", user.username, "is_vip", vip ? 1 : 0, "vip_due_time", due,
                            "vip_due_time_text", dueText, "customer_service", qq(),
                            "avatar", host + "/image/avatar.png"));
                }
                case "GET /api/vip/plans" -> {
                    StringJoiner list = new StringJoiner(",", "[", "]");
                    for (String[] plan : PLANS) {
                        list.add(obj("name", plan[0], "wechat_amount", plan[1], "alipay_amount", plan[1],
                                "selected", Boolean.valueOf(plan[2]), "show", Boolean.valueOf(plan[3])));
                    }
                    json(ex, obj("info", list));
                }
                case "POST /api/pay" -> {
                    // Payment services are not rebuilt: every order stays unpaid.
                    requireUser(token);
                    String name = form.get("name");
                    if (Arrays.stream(PLANS).noneMatch(plan -> plan[0].equals(name))) {
                        throw new Fail(400, "套餐不存在");
                    }
                    ORDERS.incrementAndGet();
                    throw new Fail(402, "支付未完成，会员未开通");
                }
                case "GET /api/ad" -> json(ex, obj("type", 1, "image", host + "/image/ad.png",
                        "url", host + "/page/ad"));
                case "GET /image/avatar.png", "GET /image/ad.png" -> send(ex, 200, "image/png", image(path));
                case "GET /api/translate" -> {
                    String text = form.getOrDefault("text", "").trim();
                    if (text.isEmpty()) throw new Fail(400, "请输入要翻译的内容");
                    String[] item = phrases().get(text);
                    if (item == null) throw new Fail(404, "暂无该句的翻译");
                    json(ex, obj("chineseTitle", item[0], "foreignName", item[1], "audioName", item[2]));
                }
                default -> throw new Fail(404, path.startsWith("/page/") ? "页面不存在" : "接口不存在");
            }
        } catch (Fail fail) {
            send(ex, fail.status, null, obj("msg", fail.getMessage()).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, obj("msg", "服务器错误").getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void login(HttpExchange ex, String username) throws IOException {
        User user = USERS.computeIfAbsent(username, User::new);
        String token = UUID.randomUUID().toString();
        synchronized (user) {
            if (user.token != null) TOKENS.remove(user.token);
            user.token = token;
            TOKENS.put(token, user);
        }
        json(ex, obj("token", token, "username", username));
    }

    private static User requireUser(String token) {
        User user = token == null ? null : TOKENS.get(token);
        if (user == null) throw new Fail(401, "请先登录");
        return user;
    }

    /** Chinese -> {chinese, bengali, audio}, read once from the app's phrase resource file. */
    private static synchronized Map<String, String[]> phrases() throws IOException {
        if (phrases == null) {
            String file = System.getProperty("backend.phrases", "src/main/res/values/arrays.xml");
            Map<String, String[]> map = new HashMap<>();
            Matcher items = ITEM.matcher(Files.readString(Path.of(file)));
            while (items.find()) {
                String[] parts = items.group(1).replace("\\'", "'").replace("&amp;", "&").split("\\|", -1);
                if (parts.length < 3) continue;
                String[] item = {parts[0].trim(), parts[1].trim(), parts[2].trim()};
                map.putIfAbsent(item[0], item);
            }
            phrases = map;
        }
        return phrases;
    }

    private static void page(HttpExchange ex, String title) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + title + "（服务器替身页面）</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    /** A PNG made once per path: a blue circle on white (avatar) or an orange rectangle (ad). */
    private static synchronized byte[] image(String path) throws IOException {
        if (!IMAGES.containsKey(path)) {
            boolean avatar = path.contains("avatar");
            int width = avatar ? 96 : 300, height = avatar ? 96 : 400;
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(new Color(avatar ? 0x2D6CDF : 0xF08C00));
            if (avatar) graphics.fillOval(0, 0, width, height);
            else graphics.fillRect(0, 0, width, height);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            IMAGES.put(path, out.toByteArray());
        }
        return IMAGES.get(path);
    }

    // ---- helpers ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    private static String qq() {
        return System.getProperty("backend.qq", "800012345");
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    /** A JSON object from key/value pairs: Strings are quoted, anything else is written as is. */
    static String obj(Object... pairs) {
        StringJoiner out = new StringJoiner(",", "{", "}");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.add(q((String) pairs[i]) + ":" + (value instanceof String text ? q(text) : value));
        }
        return out.toString();
    }

    /** JSON string literal; non-ASCII is written as-is (UTF-8 on the wire). */
    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, null, body.getBytes(UTF_8));
    }

    /** Sends the body with the given content type (null: JSON). */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}

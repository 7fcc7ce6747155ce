/*
 * Stand-in for the app's backend: an in-memory HTTP server on loopback, JDK only.
 * SMS codes are printed and kept for tests; payments never complete.
 */
package backend;

import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    /** Answers {"msg": ...} with the status. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    /** name, amount (WeChat and Alipay), selected, show. */
    static final Object[][] PLANS = {
            {"月度会员", "¥18", true, false},
            {"年度会员", "¥98", false, true},
            {"永久会员", "¥198", false, true}};

    static final Map<String, Long> VIP_DUE = new ConcurrentHashMap<>(); // user -> epoch s
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>(); // token -> user
    static final Map<String, String> CODES = new ConcurrentHashMap<>(); // phone -> unused code
    static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    static HttpServer server;

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", BackendServer::handle);
            // Its dispatcher thread runs the handlers and is a daemon like its starter.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("cannot serve on port " + port, e);
        }
    }

    public static String smsCode(String phone) { return phone == null ? null : LAST_CODES.get(phone); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
        new CountDownLatch(1).await();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (Fail fail) {
            json(ex, fail.status, "msg", fail.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, "msg", "服务器错误");
        }
        ex.close();
    }

    static void route(HttpExchange ex) throws Exception {
        String query = Objects.toString(ex.getRequestURI().getRawQuery(), "");
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> form = parseForm(query + "&" + body);
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        String user = TOKENS.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        switch (ex.getRequestMethod() + " " + ex.getRequestURI().getPath()) {
            case "GET /api/agreement" -> json(ex, 200, "user_agreement", host + "/page/user_agreement",
                    "privacy_policy", host + "/page/privacy_policy");
            case "GET /page/user_agreement" -> page(ex, "用户协议");
            case "GET /page/privacy_policy" -> page(ex, "隐私协议");
            case "GET /page/ad" -> page(ex, "广告");
            case "GET /api/customer_service" -> json(ex, 200, "info", qq());
            case "POST /api/sms/send" -> {
                String phone = form.get("phone");
                if (!phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
                String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
                CODES.put(phone, code);
                LAST_CODES.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                json(ex, 200, "msg", "验证码已发送");
            }
            case "POST /api/login/phone" -> {
                if (!CODES.remove(form.get("phone"), form.get("code"))) { // a code is used once
                    throw new Fail(400, "验证码错误");
                }
                login(ex, form.get("phone"));
            }
            case "POST /api/login/wechat" -> {
                String code = form.get("code");
                if (code.isEmpty()) throw new Fail(400, "微信授权失败");
                // This stub never contacts WeChat and does not exchange the code for the user's
                // openid, unlike the standard WeChat sign-in flow, where the backend does. It
                // names the user from the code itself: "wx_" plus the first 4 bytes of the code's
                // SHA-256 as 8 hex digits. Because WeChat issues a new code for each sign-in, each
                // sign-in here becomes a different user.
                byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(code.getBytes(UTF_8));
                login(ex, "wx_" + HexFormat.of().formatHex(sha256, 0, 4));
            }
            case "POST /api/login/qq" -> {
                if (form.get("openid").isEmpty() || form.get("access_token").isEmpty()) {
                    throw new Fail(400, "QQ授权失败");
                }
                login(ex, "qq_" + form.get("openid"));
            }
            case "GET /api/user/info" -> {
                if (user == null) throw new Fail(401, "请先登录");
                long due = VIP_DUE.getOrDefault(user, 0L);
                boolean vip = due > System.currentTimeMillis() / 1000;
                json(ex, 200, "username", user, "is_vip", vip ? 1 : 0, "vip_due_time", due,
                        "vip_due_time_text", vip ? String.format(Locale.ROOT, "%tF", due * 1000) : "",
                        "customer_service", qq(), "avatar", host + "/image/avatar.png");
            }
            case "POST /api/user/cancel" -> { // the account's sign-ins end with it
                if (user == null) throw new Fail(401, "请先登录");
                TOKENS.values().removeIf(user::equals);
                json(ex, 200, "msg", "账号已注销");
            }
            case "GET /api/vip/plans" -> {
                StringJoiner list = new StringJoiner(",", "[", "]");
                for (Object[] plan : PLANS) {
                    list.add(obj("name", plan[0], "wechat_amount", plan[1], "alipay_amount", plan[1],
                            "selected", plan[2], "show", plan[3]));
                }
                json(ex, 200, "info", list);
            }
            case "POST /api/pay" -> {
                if (user == null) throw new Fail(401, "请先登录");
                if (Arrays.stream(PLANS).noneMatch(plan -> plan[0].equals(form.get("name")))) {
                    throw new Fail(400, "套餐不存在");
                }
                throw new Fail(402, "支付未完成，会员未开通");
            }
            case "GET /api/ad" -> json(ex, 200, "type", 1, "image", host + "/image/ad.png",
                    "url", host + "/page/ad");
            case "GET /image/avatar.png" -> send(ex, 200, "image/png", png(96, 96, 0x2D6CDF));
            case "GET /image/ad.png" -> send(ex, 200, "image/png", png(300, 400, 0xF08C00));
            case "GET /api/translate" -> {
                String text = form.get("text").trim();
                if (text.isEmpty()) throw new Fail(400, "请输入要翻译的内容");
                String[] item = phrase(text);
                if (item == null) throw new Fail(404, "暂无该句的翻译");
                json(ex, 200, "chineseTitle", item[0], "foreignName", item[1], "audioName", item[2]);
            }
            default -> throw new Fail(404, "接口不存在");
        }
    }

    static void login(HttpExchange ex, String username) throws IOException {
        String token = UUID.randomUUID().toString();
        TOKENS.values().removeIf(username::equals);
        TOKENS.put(token, username);
        json(ex, 200, "token", token, "username", username);
    }

    /** {chinese, bengali, audio} from the phrase resources, or null. */
    static String[] phrase(String chinese) throws IOException {
        Path file = Path.of(System.getProperty("backend.phrases", "src/main/res/values/arrays.xml"));
        Matcher items = Pattern.compile("<item>(.*?)</item>").matcher(Files.readString(file));
        while (items.find()) {
            String item = items.group(1).replace("\\'", "'").replace("&amp;", "&");
            String[] parts = item.trim().split("\\s*\\|\\s*");
            if (parts.length >= 3 && parts[0].equals(chinese)) return parts;
        }
        return null;
    }

    static void page(HttpExchange ex, String title) throws IOException {
        String html = "<!DOCTYPE html><title>" + title + "</title><h1>" + title + "</h1>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String qq() { return System.getProperty("backend.qq", "800012345"); }

    /** Missing parameters read as "". */
    static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>() {
            @Override
            public String get(Object key) { return getOrDefault(key, ""); }
        };
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            map.put(URLDecoder.decode(keyValue[0], UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
        }
        return map;
    }

    /** A JSON object of key/value pairs; only String values are quoted. */
    static String obj(Object... pairs) {
        StringJoiner out = new StringJoiner(",", "{", "}");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.add("\"" + pairs[i] + "\":" + (value instanceof String text ? quote(text) : value));
        }
        return out.toString();
    }

    /** A JSON string; control characters become spaces. */
    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replaceAll("\\p{Cntrl}", " ") + '"';
    }

    static void json(HttpExchange ex, int status, Object... pairs) throws IOException {
        send(ex, status, "application/json; charset=utf-8", obj(pairs).getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}

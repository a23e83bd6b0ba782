/*
 * Stand-in for the TalreVik SDK's HTTP API (the sign-in and billing server the SDK talks to at the
 * service_url of res/xml/metadata.xml). In memory, loopback only: it listens on 127.0.0.1, keeps
 * accounts, tokens, orders, reset codes and gift-event progress in memory, and computes every
 * answer from the request and that state. Nothing is persisted and nothing leaves the machine.
 *
 * Requests are POSTs with an application/x-www-form-urlencoded body. Answers are JSON, either flat
 * ({"errorCode":0,"errorMessage":"ok",...bean fields}) or {"code":0,"data":...}, as the app parses
 * each endpoint, or plain HTML pages for the web views (third-party payment, order list, site).
 */
package com.talrevik.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdkServerStandIn {

    /** The port res/xml/metadata.xml's service_url points at. */
    public static final int DEFAULT_PORT = 18765;

    // Error codes, one table for both answer shapes. 3 is left out (the app uses it for an
    // unreadable answer), and so are 25 and 50 (order confirm: already bought, cancelled).
    static final int ERR_NOT_FOUND = 1;
    static final int ERR_TOKEN = 2;
    static final int ERR_GOODS_MISMATCH = 4;
    static final int ERR_PARAM = 5;
    static final int ERR_NO_ACCOUNT = 11;
    static final int ERR_PASSWORD = 12;
    static final int ERR_EMAIL_TAKEN = 13;
    static final int ERR_CODE = 14;
    static final int ERR_RESET_TOKEN = 15;
    static final int ERR_ALREADY_BOUND = 16;
    static final int ERR_AWARD_NOT_REACHED = 30;
    static final int ERR_AWARD_CLAIMED = 31;
    static final int ORDER_ALREADY_CONFIRMED = 25;

    private static final String[] PRICE_TIERS = {"0.99", "1.99", "4.99", "9.99", "19.99", "49.99", "99.99"};
    private static final String SUPPORT_MAIL = "support@talrevik.com";
    private static final Set<String> JSON_PATHS = Set.of("/user/init", "/user/login", "/user/reg", "/user/bind",
            "/user/mofpwd", "/user/confirmcode", "/user/resetpwd", "/order/regorder", "/order/alipayregorder",
            "/fbevent/init", "/fbevent/list", "/fbevent/getaward", "/fbevent/invite", "/fbevent/like",
            "/user/quickreg", "/user/quicklogin", "/user/thirdpartyreg", "/order/confirmorder",
            "/order/alipayconfirmorder", "/user/localnotificationbytype", "/user/localnotificationbyid",
            "/user/sendcode", "/user/extdata", "/user/devicetokenreg");
    private static final Pattern OUT_TRADE_NO = Pattern.compile("out_trade_no=\"([^\"]*)\"");

    private static final class ThirdLink {
        String channel, uid, token, name, email, businessToken;
    }

    private static final class Account {
        final String userId;
        String loginName, showName, email, password, phone = "";
        int bindStatus, formalBind, status;
        String resetCode, resetPwdToken;
        final List<String> tokens = new ArrayList<>(); // live login tokens, newest last
        final List<ThirdLink> third = new ArrayList<>();
        final Map<String, String> role = new LinkedHashMap<>(); // from /user/extdata

        Account(String userId) {
            this.userId = userId;
        }

        String newToken() {
            String t = UUID.randomUUID().toString();
            tokens.add(t);
            return t;
        }
    }

    private static final class Order {
        String orderId, userId, serverId, cpOrderId, goodsId, payChannel, extParams, roleId, alipayStr;
        BigDecimal price;
        String status = "created"; // created, paid, failed
        String transactionNumber, purchaseData;
        long createdAt;
    }

    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();

    // State below is guarded by this.
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byThird = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> deviceTokens = new LinkedHashMap<>();
    private final StandInGiftEvents gifts;
    private int nextUserId = 100001;
    private int orderSeq;
    private String googleKey;
    private int initErrorCode;
    private String initErrorMessage;
    private int[] payChannels = {200001, 200003};
    private int assativeOpen = 1;

    private SdkServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        AtomicInteger threads = new AtomicInteger();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServerStandIn-" + threads.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        gifts = new StandInGiftEvents(baseUrl, random);
    }

    /** Starts on 127.0.0.1:port; port 0 picks a free port (see baseUrl()). */
    public static SdkServerStandIn start(int port) {
        try {
            SdkServerStandIn s = new SdkServerStandIn(port);
            s.server.start();
            System.out.println("SdkServerStandIn: listening on " + s.baseUrl);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("SdkServerStandIn: cannot listen on 127.0.0.1:" + port, e);
        }
    }

    /** Runs the stand-in on the given port (default 18765) until the process is stopped. */
    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    /** e.g. http://127.0.0.1:18765, without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    /** Stops at once and frees the port. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The paths requested so far, in order (a snapshot). */
    public List<String> requests() {
        synchronized (requests) {
            return List.copyOf(requests);
        }
    }

    /** The decoded form (and query) params of the last request to path; empty if none yet. */
    public Map<String, String> lastParams(String path) {
        return lastParams.getOrDefault(path, Collections.emptyMap());
    }

    /** Makes /user/init answer with this error; 0 means no error. */
    public synchronized void setInitError(int errorCode, String message) {
        initErrorCode = errorCode;
        initErrorMessage = message;
    }

    /** The payChannelList /user/init returns (default 200001, 200003). */
    public synchronized void setPayChannels(int... ids) {
        payChannels = ids == null ? new int[0] : ids.clone();
    }

    /** The assativeOpen /user/init returns (default 1). */
    public synchronized void setAssativeOpen(int value) {
        assativeOpen = value;
    }

    /** The reset code /user/sendcode last sent to this email, or null. */
    public synchronized String lastCode(String email) {
        return email == null ? null : lastCodes.get(email.trim().toLowerCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            lastParams.put(path, Collections.unmodifiableMap(params));
            requests.add(path);
            System.out.println("SdkServerStandIn: " + method + " " + path);
            Answer a;
            try {
                synchronized (this) {
                    a = dispatch(method, path, params);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                a = text(500, "Internal error: " + e);
            }
            ex.getResponseHeaders().set("Content-Type", a.contentType);
            ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
            if (a.body.length > 0) {
                ex.getResponseBody().write(a.body);
            }
        } finally {
            ex.close();
        }
    }

    /**
     * Form values are URL-decoded as UTF-8. The web views post RequestParams.toString(), which is
     * not encoded, so a value that does not decode is kept as sent.
     */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Answer dispatch(String method, String path, Map<String, String> p) {
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            return png(path);
        }
        switch (path) {
            // Web pages (GET or POST).
            case "/site":
                return sitePage();
            case "/order/reqthirdpayment":
                return thirdPaymentPage(p);
            case "/order/pay/success":
                return payResultPage(p.get("orderId"), true);
            case "/order/pay/fail":
                return payResultPage(p.get("orderId"), false);
            case "/order/orderlist":
                return orderListPage(p);
            default:
                break;
        }
        if (JSON_PATHS.contains(path) && !"POST".equals(method)) {
            return text(405, path + " takes POST");
        }
        switch (path) {
            case "/user/init": return json(init(p));
            case "/user/login": return json(login(p));
            case "/user/reg": return json(register(p));
            case "/user/bind": return json(bind(p));
            case "/user/mofpwd": return json(changePassword(p));
            case "/user/confirmcode": return json(confirmCode(p));
            case "/user/resetpwd": return json(resetPassword(p));
            case "/order/regorder": return json(registerOrder(p, false));
            case "/order/alipayregorder": return json(registerOrder(p, true));
            case "/fbevent/init": return json(gift(p, "init"));
            case "/fbevent/list": return json(gift(p, "list"));
            case "/fbevent/getaward": return json(gift(p, "getaward"));
            case "/fbevent/invite": return json(gift(p, "invite"));
            case "/fbevent/like": return json(gift(p, "like"));
            case "/user/quickreg": return json(quickRegister(p));
            case "/user/quicklogin": return json(quickLogin(p));
            case "/user/thirdpartyreg": return json(thirdPartyRegister(p));
            case "/order/confirmorder": return json(confirmOrder(p, false));
            case "/order/alipayconfirmorder": return json(confirmOrder(p, true));
            case "/user/localnotificationbytype": return json(notification(p.get("type"), true));
            case "/user/localnotificationbyid": return json(notification(p.get("id"), false));
            case "/user/sendcode": return json(sendCode(p));
            case "/user/extdata": return json(extData(p));
            case "/user/devicetokenreg": return json(deviceToken(p));
            default: return text(404, "Not found: " + path);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("errorMessage", "ok");
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    private static JsonObject coded(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** {"code":n}, for the endpoints whose answer the app does not read. */
    private static JsonObject codeOnly(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static void put(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    private static Answer json(JsonObject o) {
        return new Answer(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Answer text(int status, String s) {
        return new Answer(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** The account as User/RCAccount fields. token null leaves it out. */
    private static JsonObject account(Account a, String token) {
        JsonObject o = new JsonObject();
        put(o, "userId", a.userId);
        put(o, "loginName", a.loginName);
        put(o, "showName", a.showName);
        put(o, "email", a.email);
        put(o, "token", token);
        o.addProperty("bindStatus", a.bindStatus);
        o.addProperty("formalBind", a.formalBind);
        o.addProperty("status", a.status);
        if (!a.third.isEmpty()) {
            JsonArray third = new JsonArray();
            for (ThirdLink l : a.third) {
                JsonObject t = new JsonObject();
                t.addProperty("uid", a.userId);
                t.addProperty("channel", l.channel);
                t.addProperty("thirdparty_uid", l.uid);
                t.addProperty("thirdparty_token", l.token);
                t.addProperty("thirdparty_name", l.name);
                t.addProperty("thirdparty_email", l.email);
                third.add(t);
            }
            o.add("third", third);
        }
        put(o, "phone", a.phone);
        return o;
    }

    /** Flat answer: errorCode 0 followed by the account's fields. */
    private static JsonObject flatAccount(Account a, String token) {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : account(a, token).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    // ---------------------------------------------------------------- state helpers

    private static String empty(String s) {
        return s == null ? "" : s.trim();
    }

    private static String emailKey(String email) {
        return empty(email).toLowerCase(Locale.ROOT);
    }

    private static boolean looksLikeEmail(String email) {
        int at = email.indexOf('@');
        return at > 0 && at == email.lastIndexOf('@') && email.indexOf('.', at) > at + 1 && !email.endsWith(".");
    }

    private Account newAccount() {
        Account a = new Account(String.valueOf(nextUserId++));
        accounts.put(a.userId, a);
        return a;
    }

    /** The account whose live token the request carries (access_token, or token), or null. */
    private Account session(Map<String, String> p) {
        Account a = accounts.get(empty(p.get("userId")));
        String t = p.containsKey("access_token") ? p.get("access_token") : p.get("token");
        return a != null && t != null && a.tokens.contains(t) ? a : null;
    }

    private static String token(Map<String, String> p) {
        return p.containsKey("access_token") ? p.get("access_token") : p.get("token");
    }

    // ---------------------------------------------------------------- /user (flat)

    private JsonObject init(Map<String, String> p) {
        if (initErrorCode != 0) {
            return error(initErrorCode, initErrorMessage == null ? "init failed" : initErrorMessage);
        }
        String app = empty(p.get("appid")) + "|" + empty(p.get("package"));
        byte[] h = sha256(app);
        JsonObject o = ok();
        o.addProperty("appName", appName(empty(p.get("package"))));
        o.addProperty("googleKey", googleKey());
        o.addProperty("gcmSenderId", String.valueOf(100000000000L + (toLong(h, 0) & Long.MAX_VALUE) % 900000000000L));
        o.addProperty("website", baseUrl + "/site");
        o.addProperty("appsFlyerKey", Base64.getUrlEncoder().withoutPadding().encodeToString(h).replace("-", "").replace("_", "").substring(0, 22));
        o.addProperty("talkingDataAppId", hex(h).substring(0, 32).toUpperCase(Locale.ROOT));
        o.addProperty("supportMail", SUPPORT_MAIL);
        JsonObject fb = new JsonObject();
        fb.addProperty("channel", "100000");
        fb.addProperty("facebookAppId", String.valueOf(100000000000000L + (toLong(h, 8) & Long.MAX_VALUE) % 900000000000000L));
        JsonArray third = new JsonArray();
        third.add(fb);
        o.add("third", third);
        o.addProperty("assativeOpen", assativeOpen);
        o.addProperty("language", "en");
        JsonArray channels = new JsonArray();
        for (int c : payChannels) {
            channels.add(c);
        }
        o.add("payChannelList", channels);
        return o;
    }

    private JsonObject login(Map<String, String> p) {
        Account a = byEmail.get(emailKey(p.get("email")));
        if (a == null) {
            return error(ERR_NO_ACCOUNT, "No account is registered with this email");
        }
        if (a.password == null || !a.password.equals(p.get("password"))) {
            return error(ERR_PASSWORD, "Wrong password");
        }
        return flatAccount(a, a.newToken());
    }

    private JsonObject register(Map<String, String> p) {
        String email = empty(p.get("email"));
        String password = p.get("password");
        if (!looksLikeEmail(email) || password == null || password.isEmpty()) {
            return error(ERR_PARAM, "A valid email and a password are required");
        }
        if (byEmail.containsKey(emailKey(email))) {
            return error(ERR_EMAIL_TAKEN, "This email is already registered");
        }
        Account a = newAccount();
        makeEmailAccount(a, email, password);
        return flatAccount(a, a.newToken());
    }

    private void makeEmailAccount(Account a, String email, String password) {
        a.email = email;
        a.loginName = email;
        a.showName = email;
        a.password = password;
        a.bindStatus = 2;
        a.formalBind = 1;
        byEmail.put(emailKey(email), a);
    }

    private JsonObject bind(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return error(ERR_TOKEN, "Invalid userId or access_token; please log in again");
        }
        String email = empty(p.get("email"));
        String password = p.get("password");
        if (!looksLikeEmail(email) || password == null || password.isEmpty()) {
            return error(ERR_PARAM, "A valid email and a password are required");
        }
        if (a.bindStatus != 0 && a.bindStatus != 1) {
            return error(ERR_ALREADY_BOUND, "This account is already bound");
        }
        if (byEmail.containsKey(emailKey(email))) {
            return error(ERR_EMAIL_TAKEN, "This email is already registered");
        }
        makeEmailAccount(a, email, password);
        return flatAccount(a, token(p));
    }

    private JsonObject changePassword(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return error(ERR_TOKEN, "Invalid userId or access_token; please log in again");
        }
        String newPassword = p.get("newPassword");
        if (newPassword == null || newPassword.isEmpty()) {
            return error(ERR_PARAM, "newPassword is required");
        }
        if (a.password == null) {
            return error(ERR_PASSWORD, "This account has no password; bind an email first");
        }
        if (!a.password.equals(p.get("oldPassword"))) {
            return error(ERR_PASSWORD, "The old password is wrong");
        }
        a.password = newPassword;
        a.tokens.clear(); // a new password ends the other sessions
        return flatAccount(a, a.newToken());
    }

    private JsonObject confirmCode(Map<String, String> p) {
        Account a = byEmail.get(emailKey(p.get("email")));
        if (a == null) {
            return error(ERR_NO_ACCOUNT, "No account is registered with this email");
        }
        if (a.resetCode == null || !a.resetCode.equals(empty(p.get("code")))) {
            return error(ERR_CODE, "Wrong verification code");
        }
        a.resetCode = null;
        a.resetPwdToken = UUID.randomUUID().toString();
        JsonObject o = flatAccount(a, null);
        o.addProperty("resetPwdToken", a.resetPwdToken);
        return o;
    }

    private JsonObject resetPassword(Map<String, String> p) {
        Account a = byEmail.get(emailKey(p.get("email")));
        if (a == null) {
            return error(ERR_NO_ACCOUNT, "No account is registered with this email");
        }
        String newPassword = p.get("newPassword");
        if (newPassword == null || newPassword.isEmpty()) {
            return error(ERR_PARAM, "newPassword is required");
        }
        if (a.resetPwdToken == null || !a.resetPwdToken.equals(p.get("resetPwdToken"))) {
            return error(ERR_RESET_TOKEN, "The reset token is wrong or was already used");
        }
        a.resetPwdToken = null;
        a.password = newPassword;
        a.tokens.clear();
        return flatAccount(a, a.newToken());
    }

    // ---------------------------------------------------------------- /user (code/data)

    private JsonObject quickRegister(Map<String, String> p) {
        Account a = newAccount();
        a.loginName = "guest" + a.userId;
        a.showName = a.loginName;
        a.bindStatus = 0;
        return coded(0, account(a, a.newToken()));
    }

    private JsonObject quickLogin(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return coded(ERR_TOKEN, null);
        }
        a.tokens.remove(token(p));
        return coded(0, account(a, a.newToken()));
    }

    private JsonObject thirdPartyRegister(Map<String, String> p) {
        String channel = empty(p.get("channel"));
        String uid = empty(p.get("thirdpartyuserId"));
        String token = empty(p.get("thirdpartytoken"));
        if (channel.isEmpty() || uid.isEmpty() || token.isEmpty()) {
            return coded(ERR_PARAM, null);
        }
        String name = empty(p.get("thirdpartyuserName"));
        String key = channel + "\u0000" + uid;
        Account a = byThird.get(key);
        ThirdLink link;
        if (a == null) {
            a = newAccount();
            a.loginName = name.isEmpty() ? channel + "_" + uid : name;
            a.bindStatus = 3;
            link = new ThirdLink();
            link.channel = channel;
            link.uid = uid;
            a.third.add(link);
            byThird.put(key, a);
        } else {
            link = a.third.stream().filter(l -> l.channel.equals(channel) && l.uid.equals(uid)).findFirst().orElseThrow();
        }
        link.token = token;
        link.name = name;
        link.email = empty(p.get("thirdpartyEmail"));
        link.businessToken = empty(p.get("thirdpartyBusinessToken"));
        a.showName = name.isEmpty() ? a.loginName : name;
        if (!link.email.isEmpty()) {
            a.email = link.email;
        }
        return coded(0, account(a, a.newToken()));
    }

    private JsonObject notification(String key, boolean byType) {
        String[][] table = {
                // type, id, title, message
                {"1", "1001", "Daily reward", "Your daily reward is ready. Come back and claim it."},
                {"2", "2001", "Energy is full", "Your energy is full again. Time for the next battle."},
                {"3", "3001", "News", "A new event has started. Open the game to see it."},
        };
        for (String[] n : table) {
            if (n[byType ? 0 : 1].equals(empty(key))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", n[1]);
                o.addProperty("title", n[2]);
                o.addProperty("message", n[3]);
                return coded(0, o);
            }
        }
        return coded(ERR_NOT_FOUND, null);
    }

    private JsonObject sendCode(Map<String, String> p) {
        Account a = byEmail.get(emailKey(p.get("email")));
        if (a == null) {
            return codeOnly(ERR_NO_ACCOUNT);
        }
        a.resetCode = String.format("%06d", random.nextInt(1000000));
        lastCodes.put(emailKey(a.email), a.resetCode);
        System.out.println("SdkServerStandIn: reset code for " + a.email + " is " + a.resetCode);
        return codeOnly(0);
    }

    private JsonObject extData(Map<String, String> p) {
        Account a = accounts.get(empty(p.get("userId")));
        if (a == null) {
            return codeOnly(ERR_NOT_FOUND);
        }
        for (String k : new String[]{"roleId", "roleName", "zoneId", "zoneName", "level"}) {
            if (p.containsKey(k)) {
                a.role.put(k, p.get(k));
            }
        }
        return codeOnly(0);
    }

    private JsonObject deviceToken(Map<String, String> p) {
        String t = empty(p.get("deviceToken"));
        if (t.isEmpty()) {
            return codeOnly(ERR_PARAM);
        }
        deviceTokens.put(empty(p.get("idfa")) + "|" + empty(p.get("platform")), t);
        return codeOnly(0);
    }

    // ---------------------------------------------------------------- /order

    /** A number in goodsId (the last one) picks a price tier: 1 → 0.99, 2 → 1.99, 3 → 4.99 ... */
    static BigDecimal priceFor(String goodsId) {
        int end = goodsId.length();
        while (end > 0 && !Character.isDigit(goodsId.charAt(end - 1))) {
            end--;
        }
        int start = end;
        while (start > 0 && Character.isDigit(goodsId.charAt(start - 1))) {
            start--;
        }
        long n;
        if (end > start) {
            String digits = goodsId.substring(Math.max(start, end - 9), end);
            n = Long.parseLong(digits);
        } else {
            n = (goodsId.hashCode() & 0x7fffffff) + 1L;
        }
        return new BigDecimal(PRICE_TIERS[n <= 0 ? 0 : (int) ((n - 1) % PRICE_TIERS.length)]);
    }

    /** Registers an order for the session's user, or gives the error answer's code and message. */
    private Object newOrder(Map<String, String> p, boolean alipay) {
        Account a = session(p);
        if (a == null) {
            return error(ERR_TOKEN, "Invalid userId or access_token; please log in again");
        }
        String goodsId = empty(p.get("goodsId"));
        String payChannel = empty(p.get("payChannel"));
        if (goodsId.isEmpty() || payChannel.isEmpty()) {
            return error(ERR_PARAM, "goodsId and payChannel are required");
        }
        Order o = new Order();
        o.createdAt = System.currentTimeMillis();
        o.orderId = "TV" + o.createdAt + String.format("%04d", ++orderSeq);
        o.userId = a.userId;
        o.serverId = p.get("serverId");
        o.cpOrderId = p.get("cpOrderId");
        o.goodsId = goodsId;
        o.payChannel = payChannel;
        o.extParams = p.get("extParams");
        o.roleId = p.get("roleId");
        o.price = priceFor(goodsId);
        if (alipay) {
            o.alipayStr = "partner=\"2088" + a.userId + "\"&out_trade_no=\"" + o.orderId + "\"&subject=\"" + goodsId
                    + "\"&body=\"" + empty(o.cpOrderId) + "\"&total_fee=\"" + o.price + "\"&currency=\"USD\""
                    + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            o.alipayStr += "&sign=\"" + hex(sha256(o.alipayStr)) + "\"&sign_type=\"SHA256\"";
        }
        orders.put(o.orderId, o);
        return o;
    }

    private JsonObject registerOrder(Map<String, String> p, boolean alipay) {
        Object r = newOrder(p, alipay);
        if (r instanceof JsonObject) {
            return (JsonObject) r;
        }
        Order o = (Order) r;
        JsonObject j = ok();
        j.addProperty("orderId", o.orderId);
        j.addProperty("price", o.price);
        j.addProperty("unit", "USD");
        j.addProperty("payChannel", o.payChannel);
        put(j, "alipayStr", o.alipayStr);
        return j;
    }

    /** 0 first time, 25 when already confirmed (or paid on the web page), else an error code. */
    private JsonObject confirmOrder(Map<String, String> p, boolean alipay) {
        Order o = orders.get(empty(p.get("orderId")));
        if (o == null) {
            return coded(ERR_NOT_FOUND, null);
        }
        // The app sends the token with both confirms; the Alipay one is also taken without it.
        if (!alipay || token(p) != null) {
            Account a = session(p);
            if (a == null || !a.userId.equals(o.userId)) {
                return coded(ERR_TOKEN, null);
            }
        }
        String goodsId = empty(p.get("goodsId"));
        if (!goodsId.isEmpty() && !goodsId.equals(o.goodsId)) {
            return coded(ERR_GOODS_MISMATCH, null);
        }
        if (alipay) {
            Matcher m = OUT_TRADE_NO.matcher(empty(p.get("alipayStr")));
            if (m.find() && !m.group(1).equals(o.orderId)) {
                return coded(ERR_GOODS_MISMATCH, null);
            }
        }
        if ("paid".equals(o.status)) {
            return coded(ORDER_ALREADY_CONFIRMED, null);
        }
        o.status = "paid";
        o.transactionNumber = alipay ? o.orderId : p.get("transactionNumber");
        o.purchaseData = alipay ? p.get("alipayStr") : p.get("purchaseData");
        return coded(0, null);
    }

    // ---------------------------------------------------------------- /fbevent

    private JsonObject gift(Map<String, String> p, String action) {
        Account a = session(p);
        if (a == null) {
            return error(ERR_TOKEN, "Invalid userId or access_token; please log in again");
        }
        switch (action) {
            case "init":
                return gifts.status(a.userId);
            case "list":
                return gifts.list(a.userId);
            case "like":
                return gifts.like(a.userId);
            case "invite":
                return gifts.invite(a.userId, p.get("friends"));
            default:
                try {
                    return gifts.award(a.userId, Integer.parseInt(empty(p.get("awardType"))),
                            Integer.parseInt(empty(p.get("awardId"))));
                } catch (NumberFormatException e) {
                    return error(ERR_PARAM, "awardType and awardId must be numbers");
                }
        }
    }

    // ---------------------------------------------------------------- web pages

    private static String esc(Object o) {
        String s = String.valueOf(o);
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static Answer page(int status, String title, String body) {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body
                + "\n</body></html>\n";
        return new Answer(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Answer sitePage() {
        return page(200, "Support", "<p>Questions about your account or a payment? Write to us and give your"
                + " user id and the order id.</p>\n<p><a href=\"mailto:" + SUPPORT_MAIL + "\">" + SUPPORT_MAIL + "</a></p>\n"
                + "<p>" + accounts.size() + " accounts, " + orders.size() + " orders on this server.</p>");
    }

    private Answer thirdPaymentPage(Map<String, String> p) {
        Object r = newOrder(p, false);
        if (r instanceof JsonObject) {
            return page(200, "Payment failed", "<p>" + esc(((JsonObject) r).get("errorMessage").getAsString()) + "</p>");
        }
        Order o = (Order) r;
        String q = "?orderId=" + URLEncoder.encode(o.orderId, StandardCharsets.UTF_8);
        return page(200, "Payment", "<p>Order <b id=\"orderId\">" + esc(o.orderId) + "</b></p>\n"
                + "<p>Goods: " + esc(o.goodsId) + "<br>Price: <span id=\"price\">" + o.price + "</span> USD"
                + "<br>Channel: " + esc(o.payChannel) + "</p>\n"
                + "<p><a id=\"pay\" href=\"" + baseUrl + "/order/pay/success" + q + "\">Pay " + o.price + " USD</a></p>\n"
                + "<p><a id=\"cancel\" href=\"" + baseUrl + "/order/pay/fail" + q + "\">Cancel</a></p>");
    }

    private Answer payResultPage(String orderId, boolean success) {
        Order o = orders.get(empty(orderId));
        if (o == null) {
            return page(404, "Unknown order", "<p>There is no order " + esc(orderId) + ".</p>");
        }
        String line;
        if ("paid".equals(o.status)) {
            line = success ? "Order " + o.orderId + " was already paid." : "Order " + o.orderId + " is paid and cannot fail any more.";
        } else if (success) {
            o.status = "paid";
            o.transactionNumber = "WEB" + o.orderId;
            line = "Payment of order " + o.orderId + " (" + o.price + " USD) succeeded.";
        } else {
            o.status = "failed";
            line = "Payment of order " + o.orderId + " failed.";
        }
        return page(200, success ? "Payment succeeded" : "Payment failed", "<p id=\"result\">" + esc(line) + "</p>");
    }

    private Answer orderListPage(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return page(200, "Orders", "<p>Your session has expired. Please log in again.</p>");
        }
        StringBuilder b = new StringBuilder();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(a.userId)) {
                mine.add(0, o); // newest first
            }
        }
        if (mine.isEmpty()) {
            b.append("<p>No orders yet.</p>");
        } else {
            b.append("<table border=\"1\" cellpadding=\"4\">\n<tr><th>Order</th><th>Goods</th><th>Price</th><th>Status</th></tr>\n");
            for (Order o : mine) {
                b.append("<tr><td>").append(esc(o.orderId)).append("</td><td>").append(esc(o.goodsId))
                        .append("</td><td>").append(o.price).append(" USD</td><td>").append(esc(o.status)).append("</td></tr>\n");
            }
            b.append("</table>");
        }
        return page(200, "Orders of " + a.showName, b.toString());
    }

    /** A small generated image for the share and event image URLs. */
    private static Answer png(String path) {
        int rgb = 0x3b5998 ^ (path.hashCode() & 0x3f3f3f);
        BufferedImage img = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, (x / 20 + y / 20) % 2 == 0 ? rgb : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Answer(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- derived app values

    /** An RSA public key in the form Google Play gives licence keys (base64 X.509), made once. */
    private String googleKey() {
        if (googleKey == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048, random);
                googleKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPublic().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return googleKey;
    }

    private static String appName(String pkg) {
        String last = pkg.substring(pkg.lastIndexOf('.') + 1);
        return last.isEmpty() ? "TalreVik Game" : Character.toUpperCase(last.charAt(0)) + last.substring(1);
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long toLong(byte[] b, int from) {
        long v = 0;
        for (int i = from; i < from + 8; i++) {
            v = (v << 8) | (b[i] & 0xff);
        }
        return v;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}

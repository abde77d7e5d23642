/*
 * Part of the server stand-in (see StubServer): the shell's API (com.garberia.lee) on
 * api.test-server.example, the address the app takes from its debug setting (SharedPreferences
 * debug_api). Answers from data/shell; every request must carry the privateSign that the app's
 * SecureUtil computes. Registered accounts and log-in tokens are kept in memory on top of the
 * data files.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ShellApi {

    static final String HOST = "api.test-server.example";
    /** The app's placeholder key and secret (SecureUtil) */
    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    private static final String PRIVATE_SECRET = "YOUR_PRIVATE_SECRET";
    /** The image code that data/www/api.test-server.example/img/code.png shows, and the SMS code sent */
    static final String IMG_CODE = "8341";
    static final String SMS_CODE = "246810";

    private static final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> smsSent = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> sessions = new ConcurrentHashMap<>();

    private ShellApi() {
    }

    static void register() {
        route("/api/app/update", ShellApi::update);
        route("/api/app/indexImg", r -> ok(field("mall.json", "indexImg")));
        route("/api/user/login", ShellApi::login);
        route("/api/verifier/imgCode", ShellApi::imgCode);
        route("/api/verifier/smsCode", ShellApi::smsCode);
        route("/api/user/regist", ShellApi::regist);
        route("/api/user/info", r -> ok(user(r)));
        route("/api/app/index", r -> page(r, "index"));
        route("/api/app/vip", r -> page(r, "vip"));
        route("/api/order/info", ShellApi::orderInfo);
        route("/api/order/pay", ShellApi::orderPay);
        StubServer.route(HOST, "/api/upload/img", ShellApi::upload);
    }

    /** Every signed endpoint: the sign is checked first, then 998/999 for a missing or stale token. */
    private static void route(String path, StubServer.Handler handler) {
        StubServer.route(HOST, path, r -> {
            if (!sign(r.params).equals(r.param("privateSign"))) {
                return reply(0, "签名错误", null);
            }
            try {
                return handler.handle(r);
            } catch (Reply e) {
                return e.reply;
            }
        });
    }

    /** SecureUtil.getPrivateSign: the sorted non-empty k=v pairs with the key and secret, MD5, hex 10..20. */
    static String sign(Map<String, String> params) throws Exception {
        Map<String, String> sorted = new TreeMap<>(params);
        sorted.remove("privateSign");
        if (sorted.get("debug") != null && !sorted.get("debug").isEmpty()) {
            return "debug";
        }
        sorted.put("privateKey", PRIVATE_KEY);
        sorted.put("privateSecret", PRIVATE_SECRET);
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!e.getValue().isEmpty()) {
                content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(content.toString()).substring(10, 20);
    }

    /** The MD5 hex of s, 32 digits. */
    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /** The update config of configType (1: the app). */
    private static StubServer.Reply update(StubServer.Request r) throws Exception {
        JsonElement config = ((JsonObject) read("update.json")).get(String.valueOf(r.param("configType")));
        return config == null ? reply(0, "没有该配置", null) : ok(config);
    }

    /** The password arrives as the MD5 hex (32 digits) of "life@20180813" + password. */
    private static StubServer.Reply login(StubServer.Request r) throws Exception {
        JsonObject account = account(r.param("userName"));
        String hash = account == null ? null
                : md5("life@20180813" + account.get("password").getAsString());
        if (hash == null || !hash.equals(r.param("password"))) {
            return reply(0, "账号或密码错误", null);
        }
        return reply(1, "登录成功", userData(account, newToken(account)));
    }

    private static StubServer.Reply imgCode(StubServer.Request r) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, true);
        JsonObject data = new JsonObject();
        data.addProperty("imgCodeUrl", "http://" + HOST + "/img/code.png");
        data.addProperty("sessionId", session);
        return ok(data);
    }

    private static StubServer.Reply smsCode(StubServer.Request r) throws Exception {
        String keySign = md5("IMG_CODE_SALT_PLACEHOLDER").substring(10, 20);
        if (!sessions.containsKey(String.valueOf(r.param("sessionId"))) || !IMG_CODE.equals(r.param("imgCode"))
                || !keySign.equals(r.param("imgCodeKeySign"))) {
            return reply(0, "图形验证码错误", null);
        }
        if (r.param("userName") == null || !r.param("userName").matches("1\\d{10}")) {
            return reply(0, "请输入正确的手机号", null);
        }
        smsSent.put(r.param("userName"), SMS_CODE);
        return reply(1, "发送成功", null);
    }

    /** Stores the account (the password as sent, plain) and logs it in. */
    private static StubServer.Reply regist(StubServer.Request r) throws Exception {
        String phone = r.param("userName");
        if (phone == null || !SMS_CODE.equals(smsSent.get(phone)) || !SMS_CODE.equals(r.param("smsCode"))) {
            return reply(0, "短信验证码错误", null);
        }
        if (account(phone) != null) {
            return reply(0, "该手机号已注册", null);
        }
        JsonObject inviter = account(r.param("inviterPhone"));
        if (inviter == null) {
            return reply(0, "邀请人不存在", null);
        }
        JsonObject account = new JsonObject();
        account.addProperty("userName", phone);
        account.addProperty("password", r.param("password"));
        account.addProperty("nickName", phone);
        account.addProperty("inviterName", inviter.get("nickName").getAsString());
        account.addProperty("level", 1);
        account.addProperty("balance", "0.00");
        accounts.put(phone, account);
        smsSent.remove(phone);
        return reply(1, "注册成功", userData(account, newToken(account)));
    }

    /** The user of loginToken: 998 without one ("0"), 999 when it is not known. */
    private static JsonElement user(StubServer.Request r) throws Exception {
        String token = r.param("loginToken");
        if (token == null || token.length() <= 5) {
            throw new Reply(reply(998, "请先登录", null));
        }
        JsonObject account = tokenAccount(token);
        if (account == null) {
            throw new Reply(reply(999, "登录已失效", null));
        }
        return userData(account, token);
    }

    /** A page (currPage, pageSize) of the goods of "index" or "vip", with the banners/notices or the advert. */
    private static StubServer.Reply page(StubServer.Request r, String which) throws Exception {
        JsonObject mall = (JsonObject) read("mall.json");
        JsonArray goods = mall.getAsJsonArray(which + "Goods");
        int size = Math.max(1, num(r.param("pageSize"), 20));
        int page = Math.max(1, num(r.param("currPage"), 1));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(goods.size(), page * size); i++) {
            slice.add(goods.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalPage", Math.max(1, (goods.size() + size - 1) / size));
        data.add("goodsList", slice);
        if ("index".equals(which)) {
            data.add("bannerList", mall.get("bannerList"));
            data.add("announcementList", mall.get("announcementList"));
        } else {
            data.add("advert", mall.get("advert"));
        }
        return ok(data);
    }

    private static StubServer.Reply orderInfo(StubServer.Request r) throws Exception {
        JsonObject account = tokenAccount(r.param("loginToken"));
        JsonObject order = order(r.param("orderId"));
        if (account == null || order == null) {
            return reply(0, "订单不存在", null);
        }
        order = order.deepCopy();
        boolean enough = Double.parseDouble(account.get("balance").getAsString()) >= order.get("orderMoney").getAsDouble();
        for (JsonElement way : order.getAsJsonArray("paywayList")) {
            ((JsonObject) way).addProperty("balanceEnough", enough);
        }
        return ok(order);
    }

    /** 1 Alipay: the pay URL (the app's billing SDK decides); 2 offline transfer: taken for checking; 3 the user's balance, if enough. */
    private static StubServer.Reply orderPay(StubServer.Request r) throws Exception {
        JsonObject account = tokenAccount(r.param("loginToken"));
        JsonObject order = order(r.param("orderId"));
        if (account == null || order == null) {
            return reply(0, "订单不存在", null);
        }
        switch (String.valueOf(r.param("paywayId"))) {
            case "1":
                JsonObject data = new JsonObject();
                data.addProperty("payUrl", "https://mclient.alipay.com/cashier/mobilepay.htm?orderNum=" + order.get("orderNum").getAsString());
                return ok(data);
            case "2":
                if (r.param("payer") == null || r.param("payAccount") == null || r.param("voucherImg") == null) {
                    return reply(0, "请填写转账信息", null);
                }
                return reply(1, "已提交，等待审核", null);
            case "3":
                boolean enough = Double.parseDouble(account.get("balance").getAsString()) >= order.get("orderMoney").getAsDouble();
                return enough ? reply(1, "支付成功", null) : reply(0, "余额不足", null);
            default:
                return reply(0, "请选择支付方式", null);
        }
    }

    /** A multipart upload (the voucher): its file part "image". Its sign covers the phone's file path, not sent. */
    private static StubServer.Reply upload(StubServer.Request r) {
        String type = String.valueOf(r.header("Content-Type"));
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int at = body.indexOf("name=\"image\"; filename=\"");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            return reply(0, "请选择图片", null);
        }
        int from = at + "name=\"image\"; filename=\"".length();
        JsonObject data = new JsonObject();
        data.addProperty("imgUrl", "http://" + HOST + "/upload/" + body.substring(from, body.indexOf('"', from)));
        return ok(data);
    }

    private static JsonObject userData(JsonObject account, String token) throws Exception {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"nickName", "inviterName", "headImgUrl", "memberDesc", "bgImgUrl", "level", "balance", "isUnreadMsg"}) {
            if (account.has(key)) {
                data.add(key, account.get(key));
            }
        }
        data.addProperty("loginToken", token);
        data.add("list", field("mall.json", "mineModules"));
        return data;
    }

    private static String newToken(JsonObject account) {
        String token = "tk" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.get("userName").getAsString());
        return token;
    }

    private static JsonObject tokenAccount(String token) throws Exception {
        if (token == null) {
            return null;
        }
        if (tokens.containsKey(token)) {
            return account(tokens.get(token));
        }
        for (JsonElement u : (JsonArray) read("users.json")) {
            if (token.equals(((JsonObject) u).get("token").getAsString())) {
                return (JsonObject) u;
            }
        }
        return null;
    }

    private static JsonObject account(String userName) throws Exception {
        if (userName == null) {
            return null;
        }
        if (accounts.containsKey(userName)) {
            return accounts.get(userName);
        }
        for (JsonElement u : (JsonArray) read("users.json")) {
            if (userName.equals(((JsonObject) u).get("userName").getAsString())) {
                return (JsonObject) u;
            }
        }
        return null;
    }

    private static JsonObject order(String orderId) throws Exception {
        JsonElement order = ((JsonObject) read("orders.json")).get(String.valueOf(orderId));
        return order == null ? null : (JsonObject) order;
    }

    private static JsonElement field(String file, String name) throws Exception {
        return ((JsonObject) read(file)).get(name);
    }

    private static JsonElement read(String name) throws Exception {
        return JsonParser.parseString(StubServer.read("shell/" + name));
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static StubServer.Reply ok(JsonElement data) {
        return reply(1, "成功", data);
    }

    private static StubServer.Reply reply(int code, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (data != null) {
            out.add("data", data);
        }
        return StubServer.Reply.json(out.toString());
    }

    /** Ends a handler early with a reply of its own (998, 999). */
    private static final class Reply extends Exception {
        final StubServer.Reply reply;

        Reply(StubServer.Reply reply) {
            this.reply = reply;
        }
    }
}

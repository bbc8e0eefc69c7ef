/*
 * Stand-in server: plays the app's backends on this machine (127.0.0.1, a free port) for the start
 * and the tests (README). One JDK HttpServer; state lives in memory and every answer is computed
 * from the request and that state. Answers use the envelope the app's HTTP clients read:
 * {"code":0,"msg":"success","data":...}, or another code with its msg.
 * Backends: the core kit (tenant config, SDK token), the pay kit's cashier, the wallet
 * (WalletBackend, OfflineBackend, Ledger), and the gsapp app's API (AppBackend, its own envelope).
 * The cashier and the wallet are billing services: they never mark money as paid
 * or moved, unless test code calls answerPaid.
 */
package standin;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class StandInServer {

    /** The key hex that the app's StringCipher.decrypt opens sealed response data with. */
    private static final String RESPONSE_KEY = "5cbe6a519c681aecf9ffe214596c8b4fed629ddc3537069fcacde31b89e3c25824d7f874fa312f83d250c70c49ae0fc900b612c48715472ab599c01b1456ec65c6908972cfb5626f4154cf10391ba4d0fa6ef7e05b545e48c26631f3319bef4debd1d1b8f836f10c14b5c6a27e70f9375392ba671cbf458dc4047e76e31b1047b43aa9c20c18dd5cf031736f0e8b7f769e85a4070c3e767654ad76bb7673d8684877553ca69115b7107271b05b0fd91733a26d7d";
    /** The key hex and salt that the app's StringCipher.encrypt seals request bodies with. */
    private static final String REQUEST_KEY = "95f703993bc7b6b3bf59947fe8aafebc2e04db969eaa0dd08159dfaf3bb8f11941a7114675ad850baeba4e0e011408c90dc1ce4eb27bb97c2ebcf1f245dc1e78a7efed49411fe83dc5d9fe006f8e9d5ed3711f59903d1f0d3b9a91722f0073ae9055e724990414ddbcd3f428ebf4026b166de6b20f620817ab4e1afa2f3c6e2bb2c9a7c3d064d71fe61c3595a2ddd4facddb4871ac600df2eabc17a70eae38b52c418dcea91f42d90bd9df827a49e399dd1a3159";
    private static final byte[] SALT = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    /** Path of the core kit's host (CDZGCoreKit.getCoreRequestUrl). */
    private static final String CORE = "/sdk/app/user/sdk";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    final Map<String, Route> routes = new HashMap<>();
    /** Valid SDK tokens and the tenant user each was issued to. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    /** standin-data.json: the content the server hands out (lists, names, banners). */
    final JsonObject data;
    OfflineBackend offline;
    Ledger ledger;
    /** The app's API (AppBackend), with its methods for test code. */
    public AppBackend app;
    /** Uploaded pictures, served back at /files/{id}. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Orders the cashier has loaded, by mainOrderSn. */
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    /** Set by test code alone: payments then count as paid. */
    private volatile boolean answerPaid;

    /** A tenant user's wallet and pay settings. Amounts are in fen. */
    static final class User {
        /** 0 no account, 1 opened, 2 activated. */
        int acctStatus;
        String custName;
        String certNo;
        String bankCardNo;
        String occupation;
        String mobile;
        long balance;
        long coupons;
        boolean signed;
        String payPassword;
        int wrongPasswords;
        /** The last SMS code issued for each purpose. */
        final Map<String, String> codes = new ConcurrentHashMap<>();
    }

    private static final class Order {
        final String tenantUid;
        final long sumAmount;
        boolean paid;
        String thirdPayRequest = "";

        Order(String tenantUid, long sumAmount) {
            this.tenantUid = tenantUid;
            this.sumAmount = sumAmount;
        }
    }

    interface Route {
        Object answer(Call call) throws Refusal;
    }

    /** Data that the app opens with StringCipher.decrypt: sent sealed. */
    static final class Sealed {
        final Object data;

        Sealed(Object data) {
            this.data = data;
        }
    }

    /** An answer with a code other than success. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its SDK token header and its body. */
    static final class Call {
        final String token;
        final String body;
        final byte[] raw;
        final String contentType;

        Call(String token, byte[] raw, String contentType) {
            this.token = token == null ? "" : token;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
            this.contentType = contentType == null ? "" : contentType;
        }

        JsonObject json() throws Refusal {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal(400, "请求体不是JSON");
            }
        }

        /** The body as StringCipher.encrypt sealed it. */
        JsonObject sealedJson() throws Refusal {
            String opened = unseal(body);
            if (opened == null) {
                throw new Refusal(5001, "请求无法解密");
            }
            return new Call(token, opened.getBytes(StandardCharsets.UTF_8), contentType).json();
        }

        /** A field's text, "" when absent or null. */
        String text(JsonObject json, String key) {
            return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
        }
    }

    private StandInServer(HttpServer server) throws IOException {
        this.server = server;
        try (InputStreamReader in = new InputStreamReader(StandInServer.class.getResourceAsStream("standin-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        coreRoutes();
        payRoutes();
        server.createContext("/", this::handle);
        server.createContext("/h5/", this::page);
        server.createContext("/pages/", this::page);
        server.createContext("/files/", this::file);
        files.put("banner.png", placeholderPicture());
        WalletBackend.register(this);
        OfflineBackend.register(this);
        Ledger.register(this);
        AppBackend.register(this, server);
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Whether test code has made payments count as paid. */
    boolean paid() {
        return answerPaid;
    }

    /** For test code alone: from now on payments count as paid. */
    public void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** For test code alone: the user's wallet account as it stands after earlier steps (money in fen). */
    public void presetAccount(String tenantUid, int acctStatus, String custName, String certNo, String mobile,
            String bankCardNo, long balance, long coupons) {
        User user = user(tenantUid);
        user.acctStatus = acctStatus;
        user.custName = custName;
        user.certNo = certNo;
        user.mobile = mobile;
        user.bankCardNo = bankCardNo;
        user.balance = balance;
        user.coupons = coupons;
    }

    /** For test code alone: a merchant charges a payment code that the server has shown to a user. */
    public void chargeCode(String qrNo, long amount, String merName) {
        offline.charge(qrNo, amount, merName);
    }

    /** For test code alone: the merchant refunds a payment (by its orderNo) to the user's wallet. */
    public void refund(String tenantUid, String orderNo) throws Refusal {
        ledger.refund(user(tenantUid), orderNo);
    }

    /** The last SMS code sent to the user's phone for a purpose ("sign", "pay", ...), or null. */
    public String smsCode(String tenantUid, String purpose) {
        return user(tenantUid).codes.get(purpose);
    }

    /** The tenant user a token was issued to, or null when the token is not valid. */
    public String userOf(String sdkToken) {
        return sdkToken == null ? null : tokens.get(sdkToken);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        Route route = routes.get(exchange.getRequestURI().getPath());
        int status = 200;
        if (route == null) {
            status = 404;
            envelope.put("code", 404);
            envelope.put("msg", "not found");
        } else {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            try {
                Object data = route.answer(new Call(exchange.getRequestHeaders().getFirst("sdkToken"), raw,
                        exchange.getRequestHeaders().getFirst("Content-Type")));
                envelope.put("code", 0);
                envelope.put("msg", "success");
                envelope.put("data", data instanceof Sealed ? seal(GSON.toJson(((Sealed) data).data)) : data);
            } catch (Refusal refusal) {
                envelope.put("code", refusal.code);
                envelope.put("msg", refusal.getMessage());
            }
        }
        byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain page for the H5 links the server hands out (agreements, the app's /h5/ and /pages/ pages). */
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        byte[] bytes = ("<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain picture for the banners the server hands out. */
    private static byte[] placeholderPicture() throws IOException {
        BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x36, 0x63, 0xDC));
        g.fillRect(0, 0, 64, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A picture uploaded earlier. */
    private void file(HttpExchange exchange) throws IOException {
        byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    User user(String tenantUid) {
        return users.computeIfAbsent(tenantUid, uid -> new User());
    }

    /** Sends a new 6-digit code to the user's phone (here: the log) and keeps it for the check. */
    void sendSms(User user, String tenantUid, String purpose) throws Refusal {
        if (user.mobile == null) {
            throw new Refusal(4005, "未绑定手机号");
        }
        sendSms(user, tenantUid, user.mobile, purpose);
    }

    void sendSms(User user, String tenantUid, String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        user.codes.put(purpose, code);
        System.out.println("stand-in SMS to " + mobile + " (" + tenantUid + ", " + purpose + "): " + code);
    }

    /** Accepts only the last code sent for the purpose, once. */
    static void checkSms(User user, String purpose, String code, String wrongMessage) throws Refusal {
        if (code.isEmpty() || !code.equals(user.codes.get(purpose))) {
            throw new Refusal(4007, wrongMessage);
        }
        user.codes.remove(purpose);
    }

    /** Compares with the stored pay password as the app sent it; five wrong ones lock it. */
    static void checkPassword(User user, String password) throws Refusal {
        if (user.wrongPasswords < 5 && user.payPassword != null && user.payPassword.equals(password)) {
            user.wrongPasswords = 0;
            return;
        }
        user.wrongPasswords = Math.min(5, user.wrongPasswords + 1);
        if (user.wrongPasswords >= 5) {
            throw new Refusal(101021, "支付密码已锁定，请重置支付密码");
        }
        throw new Refusal(101005, "支付密码错误，还可输入" + (5 - user.wrongPasswords) + "次");
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 7 ? "" : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** Text as StringCipher.decrypt opens it. */
    private static String seal(String text) {
        return Base64.encodeToString(ShadowCryptoTool.seal("laes", text.getBytes(StandardCharsets.UTF_8), RESPONSE_KEY, SALT), Base64.NO_WRAP);
    }

    /** Opens text that StringCipher.encrypt sealed, or null. */
    private static String unseal(String base64) {
        try {
            byte[] plain = ShadowCryptoTool.open("laes", Base64.decode(base64, Base64.NO_WRAP), REQUEST_KEY, SALT);
            return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
    }

    // ---- core kit: tenant config and SDK token ----

    private void coreRoutes() {
        routes.put(CORE + "/config/getTenantConfig", call -> {
            if (call.text(call.json(), "tenantId").isEmpty()) {
                throw new Refusal(4001, "租户不存在");
            }
            Map<String, String> config = new LinkedHashMap<>();
            config.put("domain", url());
            config.put("offlineDomain", url());
            return config;
        });
        routes.put(CORE + "/token/init", call -> {
            String opened = unseal(call.text(call.json(), "reqStr"));
            if (opened == null) {
                throw new Refusal(5001, "reqStr无法解密");
            }
            JsonObject param = JsonParser.parseString(opened).getAsJsonObject();
            String user = call.text(param, "tenantUserId");
            if (user.isEmpty() || call.text(param, "tenantId").isEmpty() || call.text(param, "appId").isEmpty()) {
                throw new Refusal(5002, "参数不完整");
            }
            return tokenAnswer(issueToken(user));
        });
        routes.put(CORE + "/token/exchangeToken", call -> {
            requireUser(call);
            return tokenAnswer(call.token);
        });
        routes.put(CORE + "/token/refresh", call -> {
            String user = requireUser(call);
            tokens.remove(call.token);
            return tokenAnswer(issueToken(user));
        });
        routes.put(CORE + "/token/loginOut", call -> {
            requireUser(call);
            tokens.remove(call.token);
            return null;
        });
    }

    private String issueToken(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** The user behind the call's token; an unknown token answers 5026, which the app handles. */
    String requireUser(Call call) throws Refusal {
        String user = tokens.get(call.token);
        if (user == null) {
            throw new Refusal(5026, "sdkToken无效");
        }
        return user;
    }

    /** {sdkToken, tokenInfo}; tokenInfo tells the H5 pages whose token it is. */
    private Map<String, String> tokenAnswer(String token) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("tenantUserId", tokens.get(token));
        info.put("sdkToken", token);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("sdkToken", token);
        answer.put("tokenInfo", GSON.toJson(info));
        return answer;
    }

    // ---- pay kit: the cashier (/integratePayModule), a billing service ----

    private static final String PAY = "/integratePayModule";
    /** Wallet payments from this amount (fen) on need a pay SMS code. */
    private static final long SMS_FROM = 20000;

    private void payRoutes() {
        routes.put(PAY + "/loadOnlineCashier", call -> {
            JsonObject request = call.sealedJson();
            String sn = call.text(request, "mainOrderSn");
            String tenantUid = call.text(request, "tenantUid");
            long sum = request.has("sumAmount") ? request.get("sumAmount").getAsLong() : 0;
            if (sn.isEmpty() || tenantUid.isEmpty()) {
                throw new Refusal(3001, "订单信息不完整");
            }
            if (sum <= 0) {
                throw new Refusal(3002, "订单金额有误");
            }
            orders.put(sn, new Order(tenantUid, sum));
            User user = user(tenantUid);
            long coupons = Math.min(user.coupons, sum);
            long balance = Math.min(user.balance, sum - coupons);
            long walletPays = coupons + balance;
            Map<String, Object> wallet = method(4, "电子钱包", walletPays);
            wallet.put("sceneFlag", user.balance + user.coupons == 0 ? 1 : walletPays == sum ? 3 : 2);
            wallet.put("walletAmount", walletPays);
            wallet.put("balanceAmount", balance);
            wallet.put("couponsAmount", coupons);
            wallet.put("currentWalletAmount", user.balance + user.coupons);
            wallet.put("currentAvailableWalletAmount", user.balance + user.coupons);
            List<Object> methods = new ArrayList<>();
            methods.add(wallet);
            List<Object> rest = new ArrayList<>();
            String[] names = {"支付宝", "微信支付", "云闪付"};
            for (int type = 1; type <= 3; type++) {
                methods.add(method(type, names[type - 1], sum));
                rest.add(method(type, names[type - 1], sum - walletPays));
            }
            Map<String, Object> cashier = new LinkedHashMap<>();
            cashier.put("flag", 0);
            cashier.put("paymentList", methods);
            cashier.put("payment3PartyList", rest);
            cashier.put("isSendChinaumsSubTokenTokenMsg", user.signed ? 0 : 1);
            cashier.put("isSendChinaumsSubPayMsg", 0);
            cashier.put("onlineNoVerifyCodeMinAmount", SMS_FROM);
            cashier.put("isNeedNoPasswordPay", false);
            cashier.put("hasPwd", user.payPassword != null);
            cashier.put("maskedMobile", mask(user.mobile));
            return cashier;
        });
        routes.put(PAY + "/integratePay", call -> {
            JsonObject request = call.sealedJson();
            String sn = call.text(request, "mainOrderSn");
            Order order = requireOrder(sn);
            User user = user(order.tenantUid);
            List<Integer> types = new ArrayList<>();
            if (request.has("payTypes") && request.get("payTypes").isJsonArray()) {
                request.getAsJsonArray("payTypes").forEach(type -> types.add(type.getAsInt()));
            }
            if (types.isEmpty()) {
                throw new Refusal(3005, "请选择支付方式");
            }
            if (types.contains(4) || types.contains(100)) {
                if (!user.signed) {
                    throw new Refusal(4001, "请先完成短信签约");
                }
                if (Math.min(user.balance + user.coupons, order.sumAmount) >= SMS_FROM) {
                    checkSms(user, "pay", call.text(request, "chinaumsSubPaySmsCode"), "短信验证码错误");
                }
                if (user.payPassword == null) {
                    throw new Refusal(4003, "请先设置支付密码");
                }
                checkPassword(user, call.text(request, "payPassword"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            if (answerPaid) {
                order.paid = true;
                answer.put("isPayed", 1);
                answer.put("payType", types.get(0));
                return answer;
            }
            int third = 0;
            for (int type : types) {
                if (type >= 1 && type <= 3) {
                    third = type;
                }
            }
            if (third == 0) {
                throw new Refusal(4004, "支付未完成，请稍后重试");
            }
            order.thirdPayRequest = url() + "/h5/ums-pay?" + sn;
            answer.put("isPayed", 0);
            answer.put("payType", third);
            answer.put("alipayUmsUrl", order.thirdPayRequest);
            answer.put("cloudUmsUrl", "{\"tn\":\"" + sn.hashCode() + String.format("%06d", random.nextInt(1000000)) + "\"}");
            answer.put("wxUmsUrl", order.thirdPayRequest);
            return answer;
        });
        routes.put(PAY + "/getThirdPayResult", call -> {
            String request = call.text(call.json(), "appPayRequest");
            for (Map.Entry<String, Order> entry : orders.entrySet()) {
                if (!request.isEmpty() && request.equals(entry.getValue().thirdPayRequest)) {
                    entry.getValue().paid |= answerPaid;
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("merOrderId", entry.getKey());
                    answer.put("status", entry.getValue().paid ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY");
                    return answer;
                }
            }
            throw new Refusal(3004, "订单不存在");
        });
        routes.put(PAY + "/getPayResult", call -> payState(call.text(call.json(), "mainOrderSn")));
        routes.put(PAY + "/getPayResultPageInfo", call -> payState(call.text(call.json(), "paySn")));
        routes.put(PAY + "/getSignAgreement", call -> {
            if (user(call.text(call.json(), "tenantUid")).signed) {
                return Collections.emptyList();
            }
            List<Object> agreements = new ArrayList<>();
            agreements.add(agreement("《电子钱包子账户服务协议》", "sub-account-agreement"));
            agreements.add(agreement("《快捷支付服务协议》", "quick-pay-agreement"));
            return agreements;
        });
        routes.put(PAY + "/sendSignSms", call -> {
            String tenantUid = call.text(call.json(), "tenantUid");
            sendSms(user(tenantUid), tenantUid, "sign");
            return null;
        });
        routes.put(PAY + "/sendPaySms", call -> {
            String tenantUid = call.text(call.json(), "tenantUid");
            sendSms(user(tenantUid), tenantUid, "pay");
            return null;
        });
        routes.put(PAY + "/applySign", call -> {
            JsonObject request = call.json();
            User user = user(call.text(request, "tenantUid"));
            if (!request.has("isAgreed") || !request.get("isAgreed").getAsBoolean()) {
                throw new Refusal(4006, "请阅读并同意签约协议");
            }
            checkSms(user, "sign", call.text(request, "verifyCode"), "验证码错误");
            user.signed = true;
            return null;
        });
        routes.put(PAY + "/verifyPassword", call -> {
            JsonObject request = call.json();
            checkPassword(user(call.text(request, "tenantUid")), call.text(request, "password"));
            return null;
        });
    }

    static Map<String, Object> method(int payType, String name, long individualAmount) {
        Map<String, Object> method = new LinkedHashMap<>();
        method.put("payType", payType);
        method.put("name", name);
        method.put("icon", null);
        method.put("sceneFlag", 0);
        method.put("isFavor", 0);
        method.put("individualAmount", individualAmount);
        return method;
    }

    private Map<String, String> agreement(String name, String page) {
        Map<String, String> agreement = new LinkedHashMap<>();
        agreement.put("agreementName", name);
        agreement.put("agreementUrl", url() + "/h5/" + page);
        return agreement;
    }

    private Order requireOrder(String sn) throws Refusal {
        Order order = orders.get(sn);
        if (order == null) {
            throw new Refusal(3004, "订单不存在");
        }
        return order;
    }

    /** payState "1" paid, "0" not paid. */
    private Map<String, Object> payState(String sn) throws Refusal {
        Order order = requireOrder(sn);
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("mainOrderSn", sn);
        state.put("payState", order.paid ? "1" : "0");
        state.put("payStateDesc", order.paid ? "支付成功" : "未支付");
        state.put("payAmount", order.sumAmount);
        return state;
    }
}

/*
 * The stand-in server's offline payment backend (see StandInServer): payment codes issued and
 * rotated per user and opened by SMS, merchant charges against a shown code (made by a call that
 * test code alone makes), scanning a merchant's code to pay, and the results with their red packets.
 * Payments are billing: they stay unpaid unless test code calls answerPaid.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer.Call;
import standin.StandInServer.Refusal;
import standin.StandInServer.Sealed;
import standin.StandInServer.User;

/**
 * Registering builds the backend, puts its routes into the server's route table and sets
 * server.offline so that chargeCode can reach charge. A payment code is handed out by userQrInfo
 * only once saveUserQr has accepted the qr-open SMS, and each code shown is kept under its user so
 * that charge can find who owns it. A charge of at most 1000 fen settles at once; a larger one
 * waits, is listed by isVerifyPass, and is settled by qrVerify after the password (and the SMS
 * from 20000 fen); qrOrderQuery then reports it. Scanning works in two steps: qrQuery keeps the
 * merchant under a new txnNo, and qrPay must name that txnNo. Each settled payment feeds
 * paySuccessQuery and a red packet that discount/draw pays into coupons once, from 1 to amount/20
 * fen kept within 1 to 888 (5000 fen gives up to 250).
 */
final class OfflineBackend {

    /** Payments from this amount (fen) on need an SMS code. */
    private static final long SMS_FROM = 20000;
    /** Payments up to this amount (fen) need no password. */
    private static final long NO_PASSWORD_UP_TO = 1000;

    private final StandInServer server;
    /** The payment codes each user has been shown. */
    private final Map<String, List<String>> codes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> codeOpened = new ConcurrentHashMap<>();
    /** Merchant charges by the code they were made against. */
    private final Map<String, Charge> charges = new ConcurrentHashMap<>();
    /** Merchants found from scanned codes, by transaction number. */
    private final Map<String, JsonObject> scans = new ConcurrentHashMap<>();
    /** Payments made, by payment number. */
    private final Map<String, Payment> payments = new ConcurrentHashMap<>();

    private static final class Charge {
        final String user;
        final long amount;
        final String merName;
        boolean smsChecked;
        /** null while it waits for the user; then "00" paid or "01" not paid. */
        String result;
        String orderId;

        Charge(String user, long amount, String merName) {
            this.user = user;
            this.amount = amount;
            this.merName = merName;
        }
    }

    private static final class Payment {
        final String user;
        final long amount;
        final String shopName;
        final String time;
        final String discountId;
        final long discountMax;
        boolean drawn;

        Payment(String user, long amount, String shopName, String discountId) {
            this.user = user;
            this.amount = amount;
            this.shopName = shopName;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            this.discountId = discountId;
            this.discountMax = Math.max(1, Math.min(amount / 20, 888));
        }
    }

    private OfflineBackend(StandInServer server) {
        this.server = server;
    }

    static OfflineBackend register(StandInServer server) {
        OfflineBackend backend = new OfflineBackend(server);
        backend.routes(server.routes);
        server.offline = backend;
        return backend;
    }

    /** For test code alone (through StandInServer.chargeCode): a merchant charges a shown code. */
    void charge(String qrNo, long amount, String merName) {
        for (Map.Entry<String, List<String>> shown : codes.entrySet()) {
            if (shown.getValue().contains(qrNo)) {
                Charge charge = new Charge(shown.getKey(), amount, merName);
                charges.put(qrNo, charge);
                if (amount <= NO_PASSWORD_UP_TO && amount < SMS_FROM) {
                    settle(charge, server.user(charge.user));
                }
                return;
            }
        }
        throw new IllegalArgumentException("no user was shown the code " + qrNo);
    }

    /** A charge is paid only under the test switch; the wallet pays it. */
    private void settle(Charge charge, User user) {
        charge.orderId = newNumber("QR");
        if (server.paid()) {
            user.balance -= charge.amount;
            Payment payment = new Payment(charge.user, charge.amount, charge.merName, newNumber("DC"));
            payments.put(charge.orderId, payment);
            record(user, charge.orderId, charge.orderId, payment);
            charge.result = "00";
        } else {
            charge.result = "01";
        }
    }

    /** The payment's row in the ledger, with its red packet to draw. */
    private void record(User user, String orderNo, String payNo, Payment payment) {
        JsonObject row = server.ledger.record(user, "02", false, payment.amount, payment.shopName);
        row.addProperty("orderNo", orderNo);
        row.addProperty("payNo", payNo);
        row.addProperty("shopName", payment.shopName);
        row.addProperty("giftId", payment.discountId);
        row.addProperty("giftAmount", "0.00");
    }

    private String newNumber(String prefix) {
        return prefix + System.currentTimeMillis() + String.format("%04d", server.random.nextInt(10000));
    }

    private List<String> codeList(JsonObject request) {
        List<String> list = new ArrayList<>();
        if (request.has("qrCodeList") && request.get("qrCodeList").isJsonArray()) {
            for (JsonElement code : request.getAsJsonArray("qrCodeList")) {
                list.add(code.getAsString());
            }
        }
        return list;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static long fen(JsonObject json, String key) throws Refusal {
        try {
            return Long.parseLong(text(json, key));
        } catch (NumberFormatException e) {
            throw new Refusal(4401, "金额有误");
        }
    }

    private void routes(Map<String, StandInServer.Route> routes) {
        routes.put("/qrPay/userQrInfo", call -> {
            call.sealedJson();
            String uid = server.requireUser(call);
            User user = server.user(uid);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("mobile", user.mobile);
            info.put("balance", String.valueOf(user.balance + user.coupons));
            if (Boolean.TRUE.equals(codeOpened.get(uid))) {
                String qrNo = "28" + String.format("%08d%08d", server.random.nextInt(100000000), server.random.nextInt(100000000));
                codes.computeIfAbsent(uid, key -> new ArrayList<>()).add(qrNo);
                info.put("qrNo", qrNo);
                info.put("enablePay", 1);
            } else {
                info.put("enablePay", 0);
            }
            return new Sealed(info);
        });
        routes.put("/qrPay/qrPayAgreement", call -> server.url() + "/h5/payment-code-agreement");
        routes.put("/qrPay/openQrSMS", call -> {
            String uid = server.requireUser(call);
            server.sendSms(server.user(uid), uid, "qr-open");
            return null;
        });
        routes.put("/qrPay/saveUserQr", call -> {
            String uid = server.requireUser(call);
            StandInServer.checkSms(server.user(uid), "qr-open", text(call.json(), "smsCode"), "短信验证码错误");
            codeOpened.put(uid, true);
            return null;
        });
        routes.put("/qrPay/isVerifyPass", call -> {
            List<Object> waiting = new ArrayList<>();
            for (String qrNo : codeList(call.json())) {
                Charge charge = charges.get(qrNo);
                if (charge != null && charge.result == null) {
                    Map<String, Object> check = new LinkedHashMap<>();
                    check.put("qrCode", qrNo);
                    check.put("isVerifySms", charge.amount >= SMS_FROM && !charge.smsChecked ? 1 : 0);
                    check.put("isVerifyPwd", charge.amount > NO_PASSWORD_UP_TO ? 1 : 0);
                    check.put("txnAmt", String.valueOf(charge.amount));
                    check.put("merName", charge.merName);
                    waiting.add(check);
                }
            }
            return waiting;
        });
        routes.put("/qrPay/sendSms", call -> {
            String uid = server.requireUser(call);
            server.sendSms(server.user(uid), uid, "qr-pay");
            return null;
        });
        routes.put("/qrPay/validateSms", call -> {
            String uid = server.requireUser(call);
            StandInServer.checkSms(server.user(uid), "qr-pay", text(call.json(), "smsCode"), "短信验证码错误");
            for (Charge charge : charges.values()) {
                if (charge.user.equals(uid)) {
                    charge.smsChecked = true;
                }
            }
            return null;
        });
        routes.put("/qrPay/qrVerify", call -> {
            JsonObject request = call.sealedJson();
            User user = server.user(server.requireUser(call));
            Charge charge = charges.get(text(request, "qrCode"));
            if (charge == null || charge.result != null) {
                throw new Refusal(4402, "没有待确认的付款");
            }
            if (charge.amount >= SMS_FROM && !charge.smsChecked) {
                throw new Refusal(4007, "请先完成短信验证");
            }
            StandInServer.checkPassword(user, text(request, "payPassword"));
            settle(charge, user);
            return null;
        });
        routes.put("/qrPay/qrOrderQuery", call -> {
            List<Object> done = new ArrayList<>();
            for (String qrNo : codeList(call.json())) {
                Charge charge = charges.get(qrNo);
                if (charge != null && charge.result != null) {
                    Map<String, Object> order = new LinkedHashMap<>();
                    order.put("code", charge.result);
                    order.put("codeDesc", "00".equals(charge.result) ? "支付成功" : "支付未完成");
                    order.put("txnAmt", charge.amount);
                    order.put("origTxnAmt", charge.amount);
                    order.put("offstAmt", 0);
                    order.put("orderId", charge.orderId);
                    order.put("qrNo", qrNo);
                    order.put("merName", charge.merName);
                    done.add(order);
                }
            }
            return done;
        });
        routes.put("/qrActivePay/scanconfig/list", call -> {
            List<String> prefixes = new ArrayList<>();
            server.data.getAsJsonArray("scanWhiteList").forEach(path -> prefixes.add(server.url() + path.getAsString()));
            return prefixes;
        });
        routes.put("/qrActivePay/qrQuery", call -> {
            String qrCode = text(call.json(), "qrCode");
            if (!qrCode.contains("qr.95516.com/")) {
                throw new Refusal(4403, "不支持的收款码");
            }
            String merchant = qrCode.substring(qrCode.lastIndexOf('/') + 1);
            JsonObject merchants = server.data.getAsJsonObject("merchants");
            JsonObject known = merchants.has(merchant) ? merchants.getAsJsonObject(merchant) : null;
            JsonObject scan = new JsonObject();
            scan.addProperty("shopName", known != null ? known.get("shopName").getAsString() : "商家编号：" + merchant);
            scan.addProperty("merName", known != null ? known.get("merName").getAsString() : "商家编号：" + merchant);
            scan.addProperty("txnNo", newNumber("TX"));
            scan.addProperty("payeeInfoString", qrCode);
            scan.addProperty("enableMicropayment", false);
            scan.addProperty("noPayPasswordLimitAmt", NO_PASSWORD_UP_TO);
            scans.put(scan.get("txnNo").getAsString(), scan);
            return scan;
        });
        routes.put("/qrActivePay/isSmsVerify", call -> Map.of("smsVerify", fen(call.json(), "txnAmt") >= SMS_FROM));
        routes.put("/qrActivePay/qrPay", call -> {
            JsonObject request = call.sealedJson();
            String uid = server.requireUser(call);
            User user = server.user(uid);
            JsonObject scan = scans.get(text(request, "txnNo"));
            if (scan == null) {
                throw new Refusal(4404, "交易不存在，请重新扫码");
            }
            long amount = fen(request, "txnAmt");
            if (amount <= 0) {
                throw new Refusal(4401, "金额有误");
            }
            if (amount > NO_PASSWORD_UP_TO) {
                StandInServer.checkPassword(user, text(request, "payPassword"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("txnAmt", amount);
            answer.put("merName", scan.get("merName").getAsString());
            answer.put("offstAmt", 0);
            if (amount > user.balance + user.coupons) {
                answer.put("respCode", "51");
                answer.put("respMsg", "钱包余额不足");
            } else if (!server.paid()) {
                answer.put("respCode", "01");
                answer.put("respMsg", "支付未完成");
            } else {
                user.balance -= amount;
                String payNo = newNumber("SP");
                payments.put(payNo, new Payment(uid, amount, scan.get("shopName").getAsString(), newNumber("DC")));
                record(user, payNo, scan.get("txnNo").getAsString(), payments.get(payNo));
                answer.put("respCode", "00");
                answer.put("respMsg", "支付成功");
                answer.put("payNo", payNo);
                answer.put("createTime", payments.get(payNo).time);
            }
            return new Sealed(answer);
        });
        routes.put("/pay/paySuccessQuery", call -> {
            Payment payment = payments.get(text(call.json(), "payNo"));
            if (payment == null || !payment.user.equals(server.requireUser(call))) {
                throw new Refusal(4405, "未找到支付记录");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("payAmt", String.valueOf(payment.amount));
            result.put("orderAmt", String.valueOf(payment.amount));
            result.put("offsetAmt", "0");
            result.put("payTypeDesc", "电子钱包");
            result.put("shopName", payment.shopName);
            result.put("payTime", payment.time);
            result.put("blessMsg", "感谢您的光临");
            if (!payment.drawn) {
                Map<String, Object> discount = new LinkedHashMap<>();
                discount.put("discountId", payment.discountId);
                discount.put("discountAmt", String.format("%.2f", payment.discountMax / 100.0));
                discount.put("reminder", "红包将存入电子钱包");
                result.put("discount", discount);
            }
            List<Object> banners = new ArrayList<>();
            JsonArray list = server.data.getAsJsonArray("banners");
            for (JsonElement item : list) {
                JsonObject banner = item.getAsJsonObject();
                Map<String, Object> shown = new LinkedHashMap<>();
                shown.put("bannerName", banner.get("bannerName").getAsString());
                shown.put("imageUrl", server.url() + "/files/banner.png");
                shown.put("redirectUrl", server.url() + "/h5/" + banner.get("page").getAsString());
                banners.add(shown);
            }
            result.put("banners", banners);
            return result;
        });
        routes.put("/discount/draw", call -> {
            String uid = server.requireUser(call);
            String discountId = text(call.json(), "discountId");
            for (Map.Entry<String, Payment> paid : payments.entrySet()) {
                Payment payment = paid.getValue();
                if (payment.discountId.equals(discountId) && payment.user.equals(uid)) {
                    if (payment.drawn) {
                        throw new Refusal(4406, "红包已领取");
                    }
                    payment.drawn = true;
                    long won = 1 + server.random.nextInt((int) payment.discountMax);
                    User user = server.user(uid);
                    user.coupons += won;
                    JsonObject row = server.ledger.payment(user, paid.getKey());
                    row.addProperty("giftId", "");
                    JsonObject packet = server.ledger.record(user, "07", true, won, "折扣红包");
                    for (String key : new String[]{"orderNo", "payNo", "shopName"}) {
                        packet.add(key, row.get(key));
                    }
                    return Map.of("actualAmount", String.format("%.2f", won / 100.0));
                }
            }
            throw new Refusal(4407, "红包不存在");
        });
    }
}

/*
 * Part of the stand-in server: the wallet's ledger. The backends record a row only where money
 * moved (recharge, withdrawal, a payment, a red packet, a refund), so while payments stay unpaid
 * the lists are empty. Rows read as the bill screens read them: amounts as yuan text, flowType "1"
 * for money in, the payment's orderNo on the red-packet and refund rows that link back to it.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer.Call;
import standin.StandInServer.Refusal;
import standin.StandInServer.User;

final class Ledger {

    private final StandInServer server;
    /** Each user's rows, newest first. */
    private final Map<User, List<JsonObject>> rows = new ConcurrentHashMap<>();

    private Ledger(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        Ledger ledger = new Ledger(server);
        ledger.routes(server.routes);
        server.ledger = ledger;
    }

    /** Records a row of this charge type (as the bill screens number them) after the user's money moved. */
    JsonObject record(User user, String chargeType, boolean income, long fen, String content) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        JsonObject row = new JsonObject();
        row.addProperty("chargeType", chargeType);
        row.addProperty("flowType", income ? "1" : "0");
        row.addProperty("chargeAmt", yuan(fen));
        row.addProperty("afterAmount", yuan(user.balance + user.coupons));
        row.addProperty("orderContent", content);
        row.addProperty("chargeDate", now);
        row.addProperty("createTime", now);
        row.addProperty("settleTime", now);
        row.addProperty("payTypeDesc", "电子钱包");
        row.addProperty("ifExistsRefund", false);
        rows.computeIfAbsent(user, key -> Collections.synchronizedList(new ArrayList<>())).add(0, row);
        return row;
    }

    /** The user's payment row (online 01 or offline 02) of this order: what a red packet or refund links to. */
    JsonObject payment(User user, String orderNo) {
        for (JsonObject row : rows.getOrDefault(user, Collections.emptyList())) {
            String type = text(row, "chargeType");
            if (orderNo.equals(text(row, "orderNo")) && ("01".equals(type) || "02".equals(type))) {
                return row;
            }
        }
        return null;
    }

    /** For test code alone (through StandInServer.refund): the merchant refunds a payment to the wallet. */
    void refund(User user, String orderNo) throws Refusal {
        JsonObject paid = payment(user, orderNo);
        if (paid == null || paid.get("ifExistsRefund").getAsBoolean()) {
            throw new Refusal(4501, "没有可退款的支付");
        }
        long fen = new BigDecimal(text(paid, "chargeAmt")).movePointRight(2).longValueExact();
        user.balance += fen;
        paid.addProperty("ifExistsRefund", true);
        JsonObject refund = record(user, "05", true, fen, "退款-" + text(paid, "shopName"));
        for (String key : new String[]{"orderNo", "payNo", "shopName"}) {
            refund.addProperty(key, text(paid, key));
        }
        refund.addProperty("payDetail", "原路退回电子钱包");
    }

    private void routes(Map<String, StandInServer.Route> routes) {
        routes.put("/appUserAccount/getUserAccountFlow", call -> page(call, ""));
        routes.put("/appUserAccount/getUserTransFlow", call -> {
            String month = text(call.json(), "dateStr");
            return page(call, month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month);
        });
        routes.put("/appUserAccount/getPayFlowByDiscount", this::linked);
        routes.put("/appUserAccount/getPayFlowByRefund", this::linked);
    }

    /** One page of the user's rows of a type ("00" all) whose settle time starts with the month given. */
    private Map<String, Object> page(Call call, String month) throws Refusal {
        JsonObject request = call.json();
        String type = text(request, "chargeType");
        int page = Math.max(1, request.get("page").getAsInt());
        int pageSize = Math.max(1, request.get("pageSize").getAsInt());
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject row : rows.getOrDefault(me(call), Collections.emptyList())) {
            if (("00".equals(type) || type.equals(text(row, "chargeType"))) && text(row, "settleTime").startsWith(month)) {
                chosen.add(row);
            }
        }
        int from = Math.min(chosen.size(), (page - 1) * pageSize);
        return Map.of("items", new ArrayList<>(chosen.subList(from, Math.min(chosen.size(), from + pageSize))));
    }

    private JsonObject linked(Call call) throws Refusal {
        JsonObject request = call.json();
        JsonObject paid = payment(me(call), text(request, "orderNo"));
        if (paid == null) {
            throw new Refusal(4502, "未找到关联记录");
        }
        return paid;
    }

    private User me(Call call) throws Refusal {
        return server.user(server.requireUser(call));
    }

    static String yuan(long fen) {
        return String.format("%.2f", fen / 100.0);
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}

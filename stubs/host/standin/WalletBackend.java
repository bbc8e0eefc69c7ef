/*
 * The stand-in server's wallet backend (see StandInServer): per tenant user, the account (0 none,
 * 1 opened, 2 activated), the bound card, SMS codes, the pay password, and OCR of uploaded bank
 * card and ID card pictures, read by Debian's tesseract (eng and chi_sim), which .ci/run installs.
 * Users are known by their SDK token. Money never moves here.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Call;
import standin.StandInServer.Refusal;
import standin.StandInServer.Sealed;
import standin.StandInServer.User;

final class WalletBackend {

    /** What a user may recharge (fen). */
    private static final long RECHARGE_LIMIT = 5000000;
    private static final Pattern ID_NUMBER = Pattern.compile("[0-9]{17}[0-9X]");
    private static final Pattern VALIDITY = Pattern.compile("([0-9]{4}\\.[0-9]{2}\\.[0-9]{2})-([0-9]{4}\\.[0-9]{2}\\.[0-9]{2}|长期)");

    private final StandInServer server;
    /** standin-data.json: occupations and bank names by card prefix. */
    private final JsonObject data;
    /** Account applications waiting for their SMS code, by user. */
    private final Map<String, JsonObject> applications = new ConcurrentHashMap<>();
    /** Card changes waiting for their SMS code, by user: {sn, cardNo}. */
    private final Map<String, String[]> cardChanges = new ConcurrentHashMap<>();

    private WalletBackend(StandInServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(StandInServer server) {
        new WalletBackend(server).routes(server.routes);
    }

    private User me(Call call) throws Refusal {
        return server.user(server.requireUser(call));
    }

    private void routes(Map<String, StandInServer.Route> routes) {
        routes.put("/appUserAccount/userWalletIndex", call -> new Sealed(walletInfo(me(call))));
        routes.put("/appUserAccount/activate", call -> {
            call.sealedJson();
            User user = me(call);
            requireAccount(user);
            if (user.acctStatus == 2) {
                throw new Refusal(4108, "钱包已激活");
            }
            user.acctStatus = 2;
            return null;
        });
        routes.put("/appUserAccount/queryBindCardInfo", call -> {
            User user = me(call);
            requireAccount(user);
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("bankName", bankName(user.bankCardNo));
            card.put("cardType", "1");
            card.put("bankCardNo", user.bankCardNo);
            card.put("mobile", user.mobile);
            return new Sealed(card);
        });
        routes.put("/ocr/bankCard", call -> {
            server.requireUser(call);
            String text = ocr(parts(call).get("file"), "eng", "--psm", "6", "-c", "tessedit_char_whitelist=0123456789");
            for (String line : text.split("\\n")) {
                Matcher digits = Pattern.compile("[0-9]{16,19}").matcher(line.replaceAll("\\s", ""));
                if (digits.find() && luhn(digits.group())) {
                    return Map.of("cardNo", digits.group());
                }
            }
            throw new Refusal(4201, "未识别到银行卡号，请重新拍摄");
        });
        routes.put("/ocr/idCard", call -> {
            server.requireUser(call);
            Map<String, byte[]> parts = parts(call);
            byte[] picture = parts.get("file");
            boolean back = "BACK".equals(new String(parts.getOrDefault("cardSide", new byte[0]), StandardCharsets.UTF_8));
            List<String> lines = new ArrayList<>();
            for (String line : ocr(picture, "chi_sim", "--psm", "6").split("\\n")) {
                lines.add(line.trim());
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("cardSide", back ? "BACK" : "FRONT");
            if (back) {
                for (String line : lines) {
                    Matcher validity = VALIDITY.matcher(line.replaceAll("\\s", ""));
                    if (validity.find()) {
                        card.put("validityPeriod", validity.group());
                        card.put("signDate", validity.group(1));
                    } else if (line.startsWith("签发")) {
                        card.put("authority", afterLabel(line));
                    }
                }
                if (!card.containsKey("validityPeriod")) {
                    throw new Refusal(4202, "未识别到身份证信息，请重新上传");
                }
            } else {
                for (String line : lines) {
                    Matcher number = ID_NUMBER.matcher(line.replaceAll("\\s", ""));
                    if (number.find()) {
                        card.put("idNumber", number.group());
                    } else if (line.startsWith("姓名")) {
                        card.put("name", afterLabel(line));
                    } else if (line.startsWith("住址")) {
                        card.put("address", afterLabel(line));
                    }
                }
                if (!card.containsKey("idNumber")) {
                    throw new Refusal(4202, "未识别到身份证信息，请重新上传");
                }
            }
            String id = UUID.randomUUID() + ".jpg";
            server.files.put(id, picture);
            card.put("url", server.url() + "/files/" + id);
            return new Sealed(card);
        });
        routes.put("/icbcAccount/openAccountSms", call -> {
            JsonObject application = call.sealedJson();
            String uid = server.requireUser(call);
            User user = server.user(uid);
            if (user.acctStatus != 0) {
                throw new Refusal(4101, "已开户，无需重复开户");
            }
            if (text(application, "custName").isEmpty() || !ID_NUMBER.matcher(text(application, "certNo")).matches()) {
                throw new Refusal(4103, "请核对姓名和身份证号码");
            }
            if (!text(application, "mobileNo").matches("1[0-9]{10}")) {
                throw new Refusal(4104, "请输入正确的手机号");
            }
            if (!luhn(text(application, "bankCardNo"))) {
                throw new Refusal(4102, "银行卡号有误");
            }
            if (!occupations().contains(text(application, "occupation"))) {
                throw new Refusal(4105, "请选择职业");
            }
            if (text(application, "frontImgUrl").isEmpty() || text(application, "backImgUrl").isEmpty()) {
                throw new Refusal(4106, "请上传身份证照片");
            }
            applications.put(uid, application);
            server.sendSms(user, uid, text(application, "mobileNo"), "open");
            return new HashMap<String, String>();
        });
        routes.put("/icbcAccount/openAccount", call -> {
            JsonObject request = call.json();
            String uid = server.requireUser(call);
            User user = server.user(uid);
            JsonObject application = applications.get(uid);
            if (application == null) {
                throw new Refusal(4110, "请先获取短信验证码");
            }
            if (!text(application, "bankCardNo").equals(text(request, "accountNo"))) {
                throw new Refusal(4111, "银行卡号与申请不一致");
            }
            StandInServer.checkSms(user, "open", text(request, "smsSCode"), "短信验证码错误");
            applications.remove(uid);
            user.acctStatus = 1;
            user.custName = text(application, "custName");
            user.certNo = text(application, "certNo");
            user.mobile = text(application, "mobileNo");
            user.bankCardNo = text(application, "bankCardNo");
            user.occupation = text(application, "occupation");
            return null;
        });
        routes.put("/icbcAccount/openBankMsg", call -> server.url() + "/h5/support-banks");
        routes.put("/icbcAccount/userAgreement", call -> server.url() + "/h5/personal-info-authorization");
        routes.put("/icbcAccount/bankSLA", call -> server.url() + "/h5/account-service-agreement");
        routes.put("/icbcAccount/bankEnum", call -> Map.of("occupation", data.getAsJsonArray("occupations")));
        routes.put("/icbcAccount/changeBankCardSendMessage", call -> {
            String cardNo = text(call.sealedJson(), "cardNo");
            String uid = server.requireUser(call);
            User user = server.user(uid);
            requireAccount(user);
            if (!luhn(cardNo)) {
                throw new Refusal(4102, "银行卡号有误");
            }
            if (cardNo.equals(user.bankCardNo)) {
                throw new Refusal(4112, "新卡与当前绑定的卡相同");
            }
            String sn = UUID.randomUUID().toString().replace("-", "");
            cardChanges.put(uid, new String[] {sn, cardNo});
            server.sendSms(user, uid, "change");
            return sn;
        });
        routes.put("/icbcAccount/changeBankCardConfirm", call -> {
            JsonObject request = call.sealedJson();
            String uid = server.requireUser(call);
            User user = server.user(uid);
            String[] change = cardChanges.get(uid);
            if (change == null || !change[0].equals(text(request, "sn"))) {
                throw new Refusal(4110, "请先获取短信验证码");
            }
            if (!change[1].equals(text(request, "cardNo"))) {
                throw new Refusal(4111, "银行卡号与申请不一致");
            }
            StandInServer.checkSms(user, "change", text(request, "verificationCode"), "短信验证码错误");
            cardChanges.remove(uid);
            user.bankCardNo = change[1];
            return null;
        });
        routes.put("/icbcAccount/userRecharge", call -> {
            JsonObject request = call.sealedJson();
            User user = me(call);
            requireAccount(user);
            StandInServer.checkPassword(user, text(request, "payPassword"));
            long amount = request.get("amount").getAsLong();
            if (amount <= 0 || amount > RECHARGE_LIMIT) {
                throw new Refusal(4301, "充值金额超出可用额度");
            }
            if (!server.paid()) {
                throw new Refusal(4302, "充值未完成，请稍后重试");
            }
            user.balance += amount;
            card(server.ledger.record(user, "03", true, amount, "充值"), user);
            return null;
        });
        routes.put("/icbcAccount/userWithDraw", call -> {
            JsonObject request = call.sealedJson();
            User user = me(call);
            requireAccount(user);
            StandInServer.checkPassword(user, text(request, "payPassword"));
            long amount = request.get("amount").getAsLong();
            if (amount <= 0 || amount > user.balance) {
                throw new Refusal(4303, "提现金额超出可提现余额");
            }
            if (!server.paid()) {
                throw new Refusal(4304, "提现未完成，请稍后重试");
            }
            user.balance -= amount;
            card(server.ledger.record(user, "04", false, amount, "提现"), user);
            return null;
        });
        routes.put("/userinfo/payment/has", call -> {
            User user = me(call);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("hasPassword", user.payPassword != null);
            answer.put("mobile", user.mobile);
            return answer;
        });
        routes.put("/userinfo/payment/create", call -> {
            JsonObject request = call.json();
            newPassword(me(call), text(request, "password1"), text(request, "password2"));
            return null;
        });
        routes.put("/userinfo/payment/modify", call -> {
            JsonObject request = call.json();
            User user = me(call);
            StandInServer.checkPassword(user, text(request, "currentPassword"));
            newPassword(user, text(request, "password1"), text(request, "password2"));
            return null;
        });
        routes.put("/userinfo/payment/reset/sms", call -> {
            String uid = server.requireUser(call);
            server.sendSms(server.user(uid), uid, "reset");
            return null;
        });
        routes.put("/userinfo/payment/reset", call -> {
            JsonObject request = call.json();
            User user = me(call);
            requireAccount(user);
            if (!text(request, "realName").equals(user.custName) || !text(request, "idCard").equalsIgnoreCase(user.certNo)) {
                throw new Refusal(101003, "姓名或身份证号码与开户信息不一致");
            }
            StandInServer.checkSms(user, "reset", text(request, "verifyCode"), "短信验证码错误");
            newPassword(user, text(request, "password1"), text(request, "password2"));
            return null;
        });
        routes.put("/userinfo/payment/verify", call -> {
            StandInServer.checkPassword(me(call), text(call.json(), "password"));
            return null;
        });
    }

    /** Stores a pay password as the app sent it; the two entries must agree. */
    private static void newPassword(User user, String password, String again) throws Refusal {
        if (password.isEmpty()) {
            throw new Refusal(101002, "支付密码不能为空");
        }
        if (!password.equals(again)) {
            throw new Refusal(101001, "两次输入的密码不一致");
        }
        user.payPassword = password;
        user.wrongPasswords = 0;
    }

    private static void requireAccount(User user) throws Refusal {
        if (user.acctStatus == 0) {
            throw new Refusal(4107, "请先开通电子钱包");
        }
    }

    /** WalletInfo: amounts in fen, the summary amounts as yuan text. */
    private Map<String, Object> walletInfo(User user) {
        Map<String, Object> amounts = new LinkedHashMap<>();
        amounts.put("totalAmount", yuan(user.balance + user.coupons));
        amounts.put("pendAmount", yuan(0));
        amounts.put("totalWealAmount", yuan(user.coupons));
        amounts.put("individualRechargeAmount", yuan(user.balance));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("acctStatus", user.acctStatus);
        info.put("bankCardNo", user.bankCardNo);
        info.put("bankCardNoStr", user.bankCardNo == null ? null : "**** **** **** " + user.bankCardNo.substring(user.bankCardNo.length() - 4));
        info.put("availableRechargeAmount", RECHARGE_LIMIT);
        info.put("availableWithDrawAmount", user.balance);
        info.put("bottomTip", "资金由合作银行存管");
        info.put("errInfo", new ArrayList<>());
        info.put("errInfoPageUrl", server.url() + "/h5/wallet-notices");
        info.put("totalWealAmountPageUrl", server.url() + "/h5/wallet-welfare");
        info.put("appUserWalletIndexResponse", amounts);
        return info;
    }

    private static String yuan(long fen) {
        return String.format("%.2f", fen / 100.0);
    }

    /** A recharge or withdrawal row names the bound card. */
    private void card(JsonObject row, User user) {
        row.addProperty("bankName", bankName(user.bankCardNo));
        row.addProperty("bankCardNo", "**** " + user.bankCardNo.substring(user.bankCardNo.length() - 4));
    }

    private String bankName(String cardNo) {
        JsonObject banks = data.getAsJsonObject("banks");
        String prefix = cardNo == null || cardNo.length() < 6 ? "" : cardNo.substring(0, 6);
        return banks.has(prefix) ? banks.get(prefix).getAsString() : "银行卡";
    }

    private List<String> occupations() {
        List<String> values = new ArrayList<>();
        JsonArray list = data.getAsJsonArray("occupations");
        list.forEach(item -> values.add(item.getAsJsonObject().get("value").getAsString()));
        return values;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    /** The text after a card's label ("姓名 张三" gives "张三"), spaces removed. */
    private static String afterLabel(String line) {
        String[] parts = line.split("\\s+", 2);
        return parts.length < 2 ? "" : parts[1].replaceAll("\\s", "");
    }

    static boolean luhn(String digits) {
        if (!digits.matches("[0-9]{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** The text tesseract reads from a picture. */
    private static String ocr(byte[] picture, String language, String... options) throws Refusal {
        if (picture == null || picture.length == 0) {
            throw new Refusal(4200, "请上传图片");
        }
        Path file = null;
        try {
            file = Files.createTempFile("standin-ocr", ".img");
            Files.write(file, picture);
            List<String> command = new ArrayList<>(Arrays.asList("tesseract", file.toString(), "stdout", "-l", language));
            command.addAll(Arrays.asList(options));
            Process process = new ProcessBuilder(command).redirectError(Redirect.DISCARD).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor(60, TimeUnit.SECONDS);
            return text;
        } catch (IOException | InterruptedException e) {
            throw new Refusal(4200, "识别服务不可用");
        } finally {
            if (file != null) {
                file.toFile().delete();
            }
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> parts(Call call) throws Refusal {
        int at = call.contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Refusal(400, "请求不是表单");
        }
        byte[] boundary = ("--" + call.contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = call.raw;
        Map<String, byte[]> parts = new HashMap<>();
        for (int pos = indexOf(raw, boundary, 0); pos >= 0; ) {
            int start = pos + boundary.length;
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headersEnd < 0 ? -1 : indexOf(raw, boundary, headersEnd);
            if (next < 0) {
                break;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(raw, start, headersEnd - start, StandardCharsets.UTF_8));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(raw, headersEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

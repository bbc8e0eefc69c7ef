/*
 * The stand-in server's app backend (see StandInServer): the gsapp app's API under /app/<constant name>
 * (AllRequestApplication), the WeChat code exchange at /sns/oauth2/access_token, and the waterfall
 * pages at /app/wall/<id> that queryAppHome points to. Envelope {"code":"0","msg":...,"data":...},
 * "401" where a login is needed; the token comes in the header "token". GET fields come in the query
 * (a repeated key: the last wins), POST fields as a JSON body. Lists and names come from the "app"
 * section of standin-data.json ("{server}" there stands for url()); users, logins, SMS codes, sign-ins,
 * the latest version and the counters are state. SMS codes go to the log.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer.Refusal;

/**
 * Serves each /app/ request through handle, which picks the lambda that routes() registered for
 * the exact path (or wall for any /app/wall/ path), builds a Request from the token header and the
 * fields, and wraps the lambda's result, or the code and message of a thrown Refusal, in the JSON
 * envelope. Every entry point is synchronized on this one instance, so the user, login, code and
 * counter maps change one request at a time. A token is usable by me() only in status "0": a
 * WeChat login with no matching user waits in "1" until postBindPhone, and a login from a
 * registrationId other than the user's last one waits in "2" until postCheckDevice.
 */
public final class AppBackend {

    /** The salt LoginActivity hashes passwords with: password = md5hex(plain + salt). */
    private static final String SALT = "PASSWORD_SALT_PLACEHOLDER";
    private static final String WALL = "/app/wall/";

    private final StandInServer server;
    /** standin-data.json, section "app". */
    private final JsonObject data;
    private final Map<String, AppRoute> routes = new HashMap<>();
    /** Users by auid. */
    private final Map<String, AppUser> users = new LinkedHashMap<>();
    /** Logins by token, oldest first. */
    private final Map<String, Login> logins = new LinkedHashMap<>();
    /** The last SMS code per phone and purpose ("mobile/type"). */
    private final Map<String, String> codes = new HashMap<>();
    /** WeChat auth codes not yet exchanged, and the openid each was handed out for. */
    private final Map<String, String> wechatCodes = new HashMap<>();
    /** Openids the WeChat stand-in has issued an access_token for, with their unionid. */
    private final Map<String, String> wechatUsers = new HashMap<>();
    private final Map<String, Integer> statistics = new HashMap<>();
    /** The latest Android version: {versionCode, url, forceUpdate, detail}. */
    private JsonObject latest;
    private String blackFlag;
    private JsonObject coopen;

    /** An app user; the password as the app sends it (md5 hex). */
    private static final class AppUser {
        final String auid;
        String mobile;
        String password;
        String openid;
        /** The device (JPush registration id) of the last login. */
        String registrationId;
        /** The vendor push token and phone model from postRefreshPhoneModel. */
        String pushToken;
        String phoneModel;
        /** nickname, realName, sex, avatar, memberInfo (absent: not a member). */
        final JsonObject profile = new JsonObject();
        String signedOn;
        int points;
        /** The ids of the activities the user has joined, in order. */
        final List<String> activities = new ArrayList<>();

        AppUser(String auid) {
            this.auid = auid;
        }
    }

    /** A token: "0" logged in, "1" a WeChat login waiting for postBindPhone, "2" waiting for postCheckDevice. */
    private static final class Login {
        final AppUser user;
        final String openid;
        final String registrationId;
        String status;

        Login(AppUser user, String openid, String registrationId, String status) {
            this.user = user;
            this.openid = openid;
            this.registrationId = registrationId;
            this.status = status;
        }
    }

    interface AppRoute {
        Object answer(Request request) throws Refusal;
    }

    /** One request: its path, its token header and its fields. */
    static final class Request {
        final String path;
        final String token;
        final Map<String, String> fields;

        Request(String path, String token, Map<String, String> fields) {
            this.path = path;
            this.token = token == null ? "" : token;
            this.fields = fields;
        }

        /** A field's text, "" when absent. */
        String get(String key) {
            return fields.getOrDefault(key, "");
        }
    }

    private AppBackend(StandInServer server) {
        this.server = server;
        this.data = server.data.getAsJsonObject("app");
        JsonObject version = data.getAsJsonObject("version");
        publishAppVersion(version.get("versionCode").getAsLong(), text(version, "forceUpdate"), text(version, "detail"));
        blackFlag = text(data, "blackFlag");
        coopen = data.getAsJsonObject("coopen");
        for (JsonElement preset : data.getAsJsonArray("users")) {
            JsonObject fields = preset.getAsJsonObject();
            AppUser user = newUser(text(fields, "mobile"));
            user.password = md5(text(fields, "password") + SALT);
            if (fields.has("activities")) {
                fields.getAsJsonArray("activities").forEach(id -> user.activities.add(id.getAsString()));
            }
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                if (!Set.of("mobile", "password", "activities").contains(field.getKey())) {
                    user.profile.add(field.getKey(), hosted(field.getValue()));
                }
            }
        }
    }

    static void register(StandInServer server, HttpServer http) {
        AppBackend app = new AppBackend(server);
        app.routes();
        http.createContext("/app/", app::handle);
        http.createContext("/sns/oauth2/access_token", app::accessToken);
        server.app = app;
    }

    // ---- for test code alone ----

    /** For test code alone: WeChat hands out an auth code for this openid (exchanged once at /sns/oauth2/access_token). */
    public synchronized String wechatAuthCode(String openid) {
        String code = random();
        wechatCodes.put(code, openid);
        return code;
    }

    /** For test code alone: the last SMS code sent to the phone for a postAuthCode type, or null. */
    public synchronized String appSmsCode(String mobile, String type) {
        return codes.get(mobile + "/" + type);
    }

    /** For test code alone: a user with this phone and (plain) password, made or changed; returns the auid. */
    public synchronized String presetAppUser(String mobile, String password) {
        AppUser user = byMobile(mobile);
        if (user == null) {
            user = newUser(mobile);
        }
        user.password = md5(password + SALT);
        return user.auid;
    }

    /** For test code alone: publishes a newer version, forceUpdate "0", "1" optional or "2" forced; its apk is served here. */
    public synchronized void publishAppVersion(long versionCode, String forceUpdate, String detail) {
        String name = "gsapp-" + versionCode + ".apk";
        server.files.put(name, apk(versionCode));
        latest = new JsonObject();
        latest.addProperty("versionCode", versionCode);
        latest.addProperty("url", server.url() + "/files/" + name);
        latest.addProperty("forceUpdate", forceUpdate);
        latest.addProperty("detail", detail);
    }

    /** For test code alone: the gray flag getAppBlackFlag answers ("1" gray). */
    public synchronized void setAppBlackFlag(String flag) {
        blackFlag = flag;
    }

    /** For test code alone: the splash advert getCoopen answers; null title: none (getCoopen then refuses). */
    public synchronized void setCoopen(String title, String cover, String jumpUrl) {
        coopen = null;
        if (title != null) {
            coopen = new JsonObject();
            coopen.addProperty("id", random().substring(0, 8));
            coopen.addProperty("title", title);
            coopen.addProperty("cover", cover);
            coopen.addProperty("jumpUrl", jumpUrl);
        }
    }

    /** For test code alone: the phone model the user's last postRefreshPhoneModel sent, or null. */
    public synchronized String appPhoneModel(String mobile) {
        AppUser user = byMobile(mobile);
        return user == null ? null : user.phoneModel;
    }

    /** For test code alone: the user's JPush registration id (last login or device check) and vendor push token, as "id token". */
    public synchronized String appPushIds(String mobile) {
        AppUser user = byMobile(mobile);
        return user == null ? null : user.registrationId + " " + user.pushToken;
    }

    /** For test code alone: how many postAppStatistics came with this businessCode. */
    public synchronized int appStatistics(String businessCode) {
        return statistics.getOrDefault(businessCode, 0);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        AppRoute route = path.startsWith(WALL) ? this::wall : routes.get(path);
        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        if (route == null) {
            status = 404;
            envelope.put("code", "404");
            envelope.put("msg", "not found");
        } else {
            try {
                Object answer = route.answer(new Request(path, exchange.getRequestHeaders().getFirst("token"), fields(exchange)));
                envelope.put("code", "0");
                envelope.put("msg", "success");
                envelope.put("data", answer);
            } catch (Refusal refusal) {
                envelope.put("code", String.valueOf(refusal.code));
                envelope.put("msg", refusal.getMessage());
            }
        }
        send(exchange, status, envelope);
    }

    /** GET: the query, the last of a repeated key winning; POST: the JSON body's fields as text. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException, Refusal {
        Map<String, String> fields = query(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            fields.clear();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!body.trim().isEmpty()) {
                JsonObject json;
                try {
                    json = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Refusal(400, "请求体不是JSON");
                }
                for (Map.Entry<String, JsonElement> field : json.entrySet()) {
                    JsonElement value = field.getValue();
                    fields.put(field.getKey(), value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
        return fields;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int at = pair.indexOf('=');
                    fields.put(decode(at < 0 ? pair : pair.substring(0, at)), at < 0 ? "" : decode(pair.substring(at + 1)));
                }
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = StandInServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** WeChat's code exchange: an auth code from wechatAuthCode, once. Answers as WeChat does, without the envelope. */
    private synchronized void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> request = query(exchange.getRequestURI().getRawQuery());
        Map<String, Object> answer = new LinkedHashMap<>();
        String openid = wechatCodes.get(request.getOrDefault("code", ""));
        // Only checks that appid and secret are present, so any non-empty values pass; WeChat
        // itself rejects an unknown appid or a wrong secret with an error code.
        if (request.getOrDefault("appid", "").isEmpty()) {
            answer.put("errcode", 41002);
            answer.put("errmsg", "appid missing");
        } else if (request.getOrDefault("secret", "").isEmpty()) {
            answer.put("errcode", 41004);
            answer.put("errmsg", "appsecret missing");
        } else if (!"authorization_code".equals(request.get("grant_type"))) {
            answer.put("errcode", 40002);
            answer.put("errmsg", "invalid grant_type");
        } else if (openid == null) {
            answer.put("errcode", 40029);
            answer.put("errmsg", "invalid code");
        } else {
            wechatCodes.remove(request.get("code"));
            answer.put("access_token", random());
            answer.put("expires_in", 7200);
            answer.put("refresh_token", random());
            answer.put("openid", openid);
            answer.put("scope", "snsapi_userinfo");
            // Every successful exchange here carries a unionid, made on first use and then fixed
            // for that openid; WeChat includes unionid only when the app is linked to an
            // open-platform account.
            answer.put("unionid", wechatUsers.computeIfAbsent(openid, key -> random().substring(0, 28)));
        }
        send(exchange, 200, answer);
    }

    // ---- routes ----

    private void routes() {
        signInRoutes();
        userRoutes();
        startRoutes();
        contentRoutes();
        serviceRoutes();
    }

    private void signInRoutes() {
        routes.put("/app/postAuthCode", request -> {
            String type = request.get("type");
            Login login = logins.get(request.token);
            // the device-change code goes to the account's phone when the login screen has none (fingerprint, WeChat)
            String mobile = "4".equals(type) && request.get("mobile").isEmpty() && login != null && login.user != null
                    ? login.user.mobile : mobile(request);
            AppUser user = byMobile(mobile);
            switch (type) {
                case "99":
                case "2":
                case "3":
                    if (user == null) {
                        throw new Refusal(1003, "该手机号未注册");
                    }
                    break;
                case "1":
                    if (user != null) {
                        throw new Refusal(1004, "该手机号已注册");
                    }
                    break;
                case "4":
                    if (login == null || !"2".equals(login.status)) {
                        throw new Refusal(401, "登录已失效，请重新登录");
                    }
                    if (!mobile.equals(login.user.mobile)) {
                        throw new Refusal(1005, "手机号与账号不一致");
                    }
                    break;
                case "5":
                    if (login == null || !"1".equals(login.status)) {
                        throw new Refusal(401, "登录已失效，请重新登录");
                    }
                    break;
                default:
                    throw new Refusal(1002, "验证码类型有误");
            }
            String code = String.format("%06d", server.random.nextInt(1000000));
            codes.put(mobile + "/" + type, code);
            System.out.println("stand-in SMS to " + mobile + " (app, type " + type + "): " + code);
            return null;
        });
        routes.put("/app/postLoginApp", request -> {
            String type = request.get("loginType");
            String verification = request.get("verification");
            String registrationId = request.get("registrationId");
            AppUser user;
            switch (type) {
                case "0":
                    user = byMobile(request.get("loginName"));
                    if (user == null || user.password == null || !user.password.equalsIgnoreCase(verification)) {
                        throw new Refusal(1010, "账号或密码错误");
                    }
                    break;
                case "1":
                    user = byMobile(request.get("loginName"));
                    if (user == null) {
                        throw new Refusal(1003, "该手机号未注册");
                    }
                    checkCode(user.mobile, "99", verification);
                    break;
                case "2":
                    user = verification.isEmpty() ? null : users.get(verification);
                    if (user == null) {
                        throw new Refusal(1011, "指纹登录已失效，请使用其他方式登录");
                    }
                    break;
                case "Wechat":
                    if (!wechatUsers.containsKey(verification)) {
                        throw new Refusal(1012, "微信授权无效");
                    }
                    user = byOpenid(verification);
                    if (user == null) {
                        return loginData(token(new Login(null, verification, registrationId, "1")));
                    }
                    break;
                default:
                    throw new Refusal(1013, "不支持的登录方式");
            }
            if (user.registrationId != null && !user.registrationId.equals(registrationId)) {
                return loginData(token(new Login(user, null, registrationId, "2")));
            }
            if (!registrationId.isEmpty()) {
                user.registrationId = registrationId;
            }
            return loginData(token(new Login(user, null, registrationId, "0")));
        });
        routes.put("/app/postCheckDevice", request -> {
            // the login waiting for this check: by its token, else by the phone, else (no phone on the login screen) by the code sent
            String mobile = request.get("mobile");
            String code = request.get("code");
            String token = logins.containsKey(request.token) && "2".equals(logins.get(request.token).status) ? request.token : null;
            if (token == null) {
                for (Map.Entry<String, Login> entry : logins.entrySet()) {
                    Login waiting = entry.getValue();
                    if ("2".equals(waiting.status)
                            && (mobile.isEmpty() ? code.equals(codes.get(waiting.user.mobile + "/4")) : mobile.equals(waiting.user.mobile))) {
                        token = entry.getKey();
                    }
                }
            }
            if (token == null) {
                throw new Refusal(401, "登录已失效，请重新登录");
            }
            Login login = logins.get(token);
            if (!mobile.isEmpty() && !mobile.equals(login.user.mobile)) {
                throw new Refusal(1005, "手机号与账号不一致");
            }
            checkCode(login.user.mobile, "4", code);
            String registrationId = request.get("registrationId");
            login.user.registrationId = registrationId.isEmpty() ? login.registrationId : registrationId;
            login.status = "0";
            return loginData(token);
        });
        routes.put("/app/postRegister", request -> {
            String mobile = mobile(request);
            if (byMobile(mobile) != null) {
                throw new Refusal(1004, "该手机号已注册");
            }
            checkCode(mobile, "1", request.get("code"));
            AppUser user = newUser(mobile);
            user.password = password(request);
            return loginData(token(new Login(user, null, "", "0")));
        });
        routes.put("/app/postForgetPwd", request -> {
            String mobile = mobile(request);
            AppUser user = byMobile(mobile);
            if (user == null) {
                throw new Refusal(1003, "该手机号未注册");
            }
            checkCode(mobile, "2", request.get("code"));
            user.password = password(request);
            return null;
        });
        routes.put("/app/postChangePwd", request -> {
            AppUser user = me(request);
            if (!mobile(request).equals(user.mobile)) {
                throw new Refusal(1005, "手机号与账号不一致");
            }
            checkCode(user.mobile, "3", request.get("code"));
            user.password = password(request);
            return null;
        });
        routes.put("/app/postBindPhone", request -> {
            Login login = logins.get(request.token);
            if (login == null || !"1".equals(login.status)) {
                throw new Refusal(401, "登录已失效，请重新登录");
            }
            String mobile = mobile(request);
            if (!login.openid.equals(request.get("openId"))) {
                throw new Refusal(1012, "微信授权无效");
            }
            AppUser user = byMobile(mobile);
            if (user != null && user.openid != null && !user.openid.equals(login.openid)) {
                throw new Refusal(1014, "该手机号已绑定其他微信");
            }
            checkCode(mobile, "5", request.get("code"));
            if (user == null) {
                user = newUser(mobile);
            }
            user.openid = login.openid;
            if (!login.registrationId.isEmpty()) {
                user.registrationId = login.registrationId;
            }
            logins.remove(request.token);
            return loginData(token(new Login(user, null, login.registrationId, "0")));
        });
    }

    private void userRoutes() {
        routes.put("/app/queryUserInfo", request -> userInfo(me(request)));
        routes.put("/app/postUpdateUserInfo", request -> {
            AppUser user = me(request);
            for (Map.Entry<String, String> field : request.fields.entrySet()) {
                if (!Set.of("auid", "account", "mobile", "memberInfo").contains(field.getKey())) {
                    user.profile.addProperty(field.getKey(), field.getValue());
                }
            }
            return null;
        });
        routes.put("/app/queryBindList", request -> {
            List<Object> bound = new ArrayList<>();
            if (me(request).openid != null) {
                bound.add(Map.of("platform", "Wechat"));
            }
            return bound;
        });
        routes.put("/app/bindWeChat", request -> {
            AppUser user = me(request);
            String openid = request.get("appId");
            platform(request);
            if (!wechatUsers.containsKey(openid)) {
                throw new Refusal(1012, "微信授权无效");
            }
            AppUser other = byOpenid(openid);
            if (other != null && other != user) {
                throw new Refusal(1015, "该微信已绑定其他账号");
            }
            user.openid = openid;
            return null;
        });
        routes.put("/app/unBindWeChat", request -> {
            AppUser user = me(request);
            platform(request);
            if (user.openid == null) {
                throw new Refusal(1016, "尚未绑定微信");
            }
            user.openid = null;
            return null;
        });
        routes.put("/app/postRefreshPhoneModel", request -> {
            AppUser user = me(request);
            user.pushToken = request.get("registrationId");
            user.phoneModel = request.get("phoneModel");
            return null;
        });
    }

    private void startRoutes() {
        routes.put("/app/getAppLastVersion", request -> {
            long versionCode;
            try {
                versionCode = Long.parseLong(request.get("versionCode"));
            } catch (NumberFormatException e) {
                throw new Refusal(1001, "参数错误");
            }
            if (!"0".equals(request.get("deviceType")) || versionCode >= latest.get("versionCode").getAsLong()) {
                return "";
            }
            Map<String, Object> update = new LinkedHashMap<>();
            update.put("app", latest);
            update.put("url", server.url() + "/h5/download");
            return update;
        });
        routes.put("/app/getAppBlackFlag", request -> blackFlag);
        routes.put("/app/getCoopen", request -> {
            if (coopen == null) {
                throw new Refusal(1020, "暂无开屏广告");
            }
            return hosted(coopen);
        });
        routes.put("/app/getDictByType", request -> {
            JsonObject dicts = data.getAsJsonObject("dicts");
            String type = request.get("dictType");
            return dicts.has(type) ? dicts.get(type) : new JsonArray();
        });
        routes.put("/app/postAppStatistics", request -> {
            String code = request.get("businessCode");
            if (code.isEmpty()) {
                throw new Refusal(1001, "businessCode不能为空");
            }
            statistics.merge(code, 1, Integer::sum);
            return null;
        });
        routes.put("/app/getShopUrl", request -> {
            AppUser user = me(request);
            String appId = request.get("appId");
            if (appId.isEmpty()) {
                throw new Refusal(1001, "appId不能为空");
            }
            JsonObject shop = hosted(data.get("shop")).getAsJsonObject();
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("serviceName", text(shop, "serviceName"));
            answer.put("url", withTicket(text(shop, "url") + "?appId=" + encode(appId), user));
            return answer;
        });
    }

    private void contentRoutes() {
        routes.put("/app/queryAppHome", request -> {
            JsonObject home = hosted(data.get("home")).getAsJsonObject();
            AppUser user = loggedIn(request);
            home.addProperty("integralNum", user == null ? 0 : user.points);
            return home;
        });
        routes.put("/app/queryAppMy", request -> hosted(data.get("my")));
        routes.put("/app/getLocalMatrix", request -> {
            String name = request.get("name");
            JsonArray access = new JsonArray();
            JsonArray unAccess = new JsonArray();
            for (JsonElement element : hosted(data.get("matrix")).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                if (text(item, "matrixType").equals(request.get("matrixType")) && text(item, "name").contains(name)) {
                    (item.get("access").getAsBoolean() ? access : unAccess).add(item);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("access", access);
            answer.put("unAccess", unAccess);
            return answer;
        });
        routes.put("/app/getHomeChannel", request -> {
            JsonObject positions = hosted(data.get("channels")).getAsJsonObject();
            JsonArray channels = positions.has(request.get("appPosition")) ? positions.getAsJsonArray(request.get("appPosition")) : new JsonArray();
            int limit = number(request.get("limit"), Integer.MAX_VALUE);
            for (JsonElement channel : channels) {
                JsonArray list = channel.getAsJsonObject().getAsJsonArray("list");
                while (list.size() > limit) {
                    list.remove(list.size() - 1);
                }
            }
            return channels;
        });
        routes.put("/app/getAdvertList", request -> hosted(data.get("adverts")));
        routes.put("/app/getJumpActivityRealUrl", request -> {
            if ("1".equals(request.get("type"))) {
                for (JsonElement advert : hosted(data.get("adverts")).getAsJsonArray()) {
                    if (text(advert.getAsJsonObject(), "id").equals(request.get("id"))) {
                        return advert;
                    }
                }
            }
            throw new Refusal(1021, "活动不存在");
        });
        routes.put("/app/getToDoList", request -> {
            AppUser user = me(request);
            JsonArray todos = new JsonArray();
            for (JsonElement element : hosted(data.get("todos")).getAsJsonArray()) {
                JsonObject todo = element.getAsJsonObject();
                String when = text(todo, "when");
                if ("noRealName".equals(when) && text(user.profile, "realName").isEmpty()
                        || "noMember".equals(when) && !user.profile.has("memberInfo")) {
                    todo.remove("when");
                    todos.add(todo);
                }
            }
            return todos;
        });
        routes.put("/app/getUserAutoSign", request -> {
            AppUser user = me(request);
            String today = LocalDate.now().toString();
            if (today.equals(user.signedOn)) {
                return 0;
            }
            user.signedOn = today;
            int points = data.get("signPoints").getAsInt();
            user.points += points;
            return points;
        });
        routes.put("/app/getItemUrl", request -> {
            JsonObject item = linkItem(request.get("id"));
            String loginFlag = text(item, "loginFlag");
            AppUser user = "1".equals(loginFlag) || "2".equals(loginFlag) || "3".equals(loginFlag) ? me(request) : loggedIn(request);
            if ("2".equals(loginFlag) && !user.profile.has("memberInfo")) {
                throw new Refusal(1022, "您尚未认证会员,请前往认证!");
            }
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("name", text(item, "name"));
            answer.put("url", withTicket(text(item, "url"), user));
            return answer;
        });
        routes.put("/app/getMatrixItemUrl", request -> {
            AppUser user = me(request);
            for (JsonElement element : hosted(data.get("matrix")).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                if (text(item, "id").equals(request.get("id"))) {
                    Map<String, String> answer = new LinkedHashMap<>();
                    answer.put("name", text(item, "name"));
                    answer.put("appUrl", withTicket(text(item, "appUrl"), user));
                    return answer;
                }
            }
            throw new Refusal(1023, "应用不存在");
        });
        routes.put("/app/getJumpSsoUrl", request -> {
            String target = request.get("url");
            if (!target.contains("://")) {
                target = decode(target);
            }
            if (!target.startsWith("http")) {
                throw new Refusal(1001, "链接有误");
            }
            return encode(withTicket(target, loggedIn(request)));
        });
    }

    private void serviceRoutes() {
        routes.put("/app/getSiteList", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : inArea("sites", request)) {
                element.getAsJsonObject().remove("serviceFacilityList");
                list.add(element);
            }
            return Map.of("list", list);
        });
        routes.put("/app/getSiteDetails", request -> {
            for (JsonElement element : hosted(data.get("sites")).getAsJsonArray()) {
                JsonObject site = element.getAsJsonObject();
                if (text(site, "id").equals(request.get("id"))) {
                    site.addProperty("distance2", distance(site, request, 1000));
                    return site;
                }
            }
            throw new Refusal(1025, "站点不存在");
        });
        routes.put("/app/getAllActivityList", request -> {
            JsonArray records = new JsonArray();
            for (JsonElement element : inArea("activities", request)) {
                JsonObject activity = element.getAsJsonObject();
                activity.remove("distance2");
                activity.addProperty("distant", distance(activity, request, 1));
                records.add(activity);
            }
            return Map.of("records", records);
        });
        routes.put("/app/getMyActivityList", request -> {
            AppUser user = me(request);
            JsonArray list = new JsonArray();
            for (JsonElement element : hosted(data.get("activities")).getAsJsonArray()) {
                JsonObject activity = element.getAsJsonObject();
                int sn = user.activities.indexOf(text(activity, "id")) + 1;
                if (sn > 0) {
                    JsonObject mine = new JsonObject();
                    mine.addProperty("id", text(activity, "id"));
                    mine.addProperty("activityName", text(activity, "title"));
                    mine.addProperty("startTime", text(activity, "activeStartTime"));
                    mine.addProperty("sn", sn);
                    list.add(mine);
                }
            }
            return Map.of("list", list);
        });
        routes.put("/app/getNoticeList", request -> {
            me(request);
            JsonArray list = new JsonArray();
            for (JsonElement notice : hosted(data.get("notices")).getAsJsonArray()) {
                if (request.get("readStatus").isEmpty() || text(notice.getAsJsonObject(), "readStatus").equals(request.get("readStatus"))) {
                    list.add(notice);
                }
            }
            return Map.of("list", list);
        });
    }

    /**
     * The data list's entries in the request's areaCode (620100000 takes every code starting 6201;
     * none: all), each with distance2 (km) from the request's latitude/longitude when it gives them.
     */
    private JsonArray inArea(String section, Request request) {
        String prefix = request.get("areaCode").replaceAll("0+$", "");
        JsonArray found = new JsonArray();
        for (JsonElement element : hosted(data.get(section)).getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            if (text(entry, "areaCode").startsWith(prefix)) {
                entry.addProperty("distance2", distance(entry, request, 1000));
                found.add(entry);
            }
        }
        return found;
    }

    /** The distance from the request's latitude/longitude to the entry's, in units of this many metres, one decimal; "" without a position. */
    private static String distance(JsonObject entry, Request request, int unit) {
        double lat;
        double lng;
        try {
            lat = Math.toRadians(Double.parseDouble(request.get("latitude")));
            lng = Math.toRadians(Double.parseDouble(request.get("longitude")));
        } catch (NumberFormatException e) {
            return "";
        }
        double toLat = Math.toRadians(entry.get("latitude").getAsDouble());
        double toLng = Math.toRadians(entry.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin((toLat - lat) / 2), 2) + Math.cos(lat) * Math.cos(toLat) * Math.pow(Math.sin((toLng - lng) / 2), 2);
        return String.format(Locale.ROOT, "%.1f", 2 * 6371000 * Math.asin(Math.sqrt(h)) / unit);
    }

    /** A waterfall page: POST {limit, page} to /app/wall/<id> → {list}. */
    private Object wall(Request request) throws Refusal {
        JsonObject walls = data.getAsJsonObject("walls");
        String id = request.path.substring(WALL.length());
        if (!walls.has(id)) {
            throw new Refusal(1024, "栏目不存在");
        }
        JsonArray all = hosted(walls.get(id)).getAsJsonArray();
        int limit = Math.max(1, number(request.get("limit"), 10));
        int from = (Math.max(1, number(request.get("page"), 1)) - 1) * limit;
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i < from + limit; i++) {
            list.add(all.get(i));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("list", list);
        return answer;
    }

    // ---- helpers ----

    private AppUser newUser(String mobile) {
        String auid;
        do {
            auid = "AU" + String.format("%010d", server.random.nextInt(Integer.MAX_VALUE));
        } while (users.containsKey(auid));
        AppUser user = new AppUser(auid);
        user.mobile = mobile;
        user.profile.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        users.put(auid, user);
        return user;
    }

    private AppUser byMobile(String mobile) {
        for (AppUser user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    private AppUser byOpenid(String openid) {
        for (AppUser user : users.values()) {
            if (openid.equals(user.openid)) {
                return user;
            }
        }
        return null;
    }

    /** The logged-in user of the request's token; otherwise 401. */
    private AppUser me(Request request) throws Refusal {
        AppUser user = loggedIn(request);
        if (user == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The logged-in user of the request's token, or null. */
    private AppUser loggedIn(Request request) {
        Login login = logins.get(request.token);
        return login != null && "0".equals(login.status) ? login.user : null;
    }

    private String token(Login login) {
        String token = random();
        logins.put(token, login);
        return token;
    }

    /** {status, token, userInfo}: AppLoginDataInfo. */
    private Map<String, Object> loginData(String token) {
        Login login = logins.get(token);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", login.status);
        answer.put("token", token);
        answer.put("userInfo", login.user == null ? null : userInfo(login.user));
        return answer;
    }

    /** AppUserInfo: auid, account (the phone) and the profile. */
    private static JsonObject userInfo(AppUser user) {
        JsonObject info = new JsonObject();
        info.addProperty("auid", user.auid);
        info.addProperty("account", user.mobile);
        for (Map.Entry<String, JsonElement> field : user.profile.entrySet()) {
            info.add(field.getKey(), field.getValue().deepCopy());
        }
        return info;
    }

    private static String mobile(Request request) throws Refusal {
        String mobile = request.get("mobile");
        if (!mobile.matches("1[0-9]{10}")) {
            throw new Refusal(1001, "请输入正确的手机号码");
        }
        return mobile;
    }

    private static String password(Request request) throws Refusal {
        String password = request.get("password");
        if (password.isEmpty()) {
            throw new Refusal(1001, "密码不能为空");
        }
        return password;
    }

    private static void platform(Request request) throws Refusal {
        if (!"Wechat".equals(request.get("platform"))) {
            throw new Refusal(1001, "不支持的平台");
        }
    }

    /** Accepts only the last code issued for the phone and type, once. */
    private void checkCode(String mobile, String type, String code) throws Refusal {
        if (code.isEmpty() || !code.equals(codes.get(mobile + "/" + type))) {
            throw new Refusal(1006, "验证码错误或已失效");
        }
        codes.remove(mobile + "/" + type);
    }

    /** The link item (home or "my" lists) with this id. */
    private JsonObject linkItem(String id) throws Refusal {
        List<JsonElement> lists = new ArrayList<>();
        for (String section : new String[] {"home", "my"}) {
            lists.addAll(hosted(data.get(section)).getAsJsonObject().asMap().values());
        }
        for (JsonElement list : lists) {
            for (JsonElement element : list.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                if (text(item, "id").equals(id) && item.has("url") && item.has("loginFlag")) {
                    return item;
                }
            }
        }
        throw new Refusal(1023, "链接不存在");
    }

    /** For a logged-in user the link with a fresh SSO ticket (authCode) appended. */
    private String withTicket(String url, AppUser user) {
        return user == null ? url : url + (url.contains("?") ? "&" : "?") + "authCode=" + random();
    }

    /** A copy of data content with "{server}" as this server's url(). */
    private JsonElement hosted(JsonElement content) {
        return JsonParser.parseString(StandInServer.GSON.toJson(content).replace("{server}", server.url()));
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** A small apk-like zip that names its version. */
    private static byte[] apk(long versionCode) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(String.valueOf(versionCode).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}

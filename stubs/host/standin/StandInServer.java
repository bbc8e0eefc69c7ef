/*
 * Stand-in server: plays the app's backends on this machine (127.0.0.1, a free port) for the start
 * and the tests (README). One JDK HttpServer; state lives in memory and every answer is computed
 * from the request and that state. Answers use the envelope the app's HTTP clients read:
 * {"code":0,"msg":"success","data":...}, or another code with its msg.
 * Backends so far: the core kit (tenant config, SDK token).
 */
package standin;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    /** The key hex and salt that the app's StringCipher.encrypt seals request bodies with. */
    private static final String REQUEST_KEY = "95f703993bc7b6b3bf59947fe8aafebc2e04db969eaa0dd08159dfaf3bb8f11941a7114675ad850baeba4e0e011408c90dc1ce4eb27bb97c2ebcf1f245dc1e78a7efed49411fe83dc5d9fe006f8e9d5ed3711f59903d1f0d3b9a91722f0073ae9055e724990414ddbcd3f428ebf4026b166de6b20f620817ab4e1afa2f3c6e2bb2c9a7c3d064d71fe61c3595a2ddd4facddb4871ac600df2eabc17a70eae38b52c418dcea91f42d90bd9df827a49e399dd1a3159";
    private static final byte[] SALT = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    /** Path of the core kit's host (CDZGCoreKit.getCoreRequestUrl). */
    private static final String CORE = "/sdk/app/user/sdk";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** Valid SDK tokens and the tenant user each was issued to. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private interface Route {
        Object answer(Call call) throws Refusal;
    }

    /** An answer with a code other than success. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its SDK token header and its body. */
    private static final class Call {
        final String token;
        final String body;

        Call(String token, String body) {
            this.token = token == null ? "" : token;
            this.body = body;
        }

        JsonObject json() throws Refusal {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal(400, "请求体不是JSON");
            }
        }

        /** A field's text, "" when absent or null. */
        String text(JsonObject json, String key) {
            return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
        }
    }

    private StandInServer(HttpServer server) {
        this.server = server;
        coreRoutes();
        server.createContext("/", this::handle);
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
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                Object data = route.answer(new Call(exchange.getRequestHeaders().getFirst("sdkToken"), body));
                envelope.put("code", 0);
                envelope.put("msg", "success");
                envelope.put("data", data);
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
    private String requireUser(Call call) throws Refusal {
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
}

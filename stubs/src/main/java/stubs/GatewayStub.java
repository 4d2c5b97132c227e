package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the SMS gateway, which can't be had here: a small server on localhost with one
 * account that issues and checks tokens, decodes and prints each message it accepts, and answers
 * as the PriroRio client reads it. Arguments: port, client id, client secret, partner id.
 */
public class GatewayStub {

    public static final int INVALID_CLIENT = 1001, INVALID_TOKEN = 1002, EMPTY_PHONE = 1003,
            INVALID_MESSAGE = 1004, INVALID_MOID = 1005;

    private static final int EXPIRES_IN = 3600;

    private final String clientId, clientSecret;
    private final int partnerId;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();

    GatewayStub(String clientId, String clientSecret, int partnerId) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.partnerId = partnerId;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        GatewayStub stub = new GatewayStub(args.length > 1 ? args[1] : "demo",
                args.length > 2 ? args[2] : "demo-secret", args.length > 3 ? Integer.parseInt(args[3]) : 1);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("SMS gateway stand-in on http://localhost:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/oauth2/token")) {
                answer = token(body);
            } else if (path.matches("/api/push-(brandname|brandname-otp|mtactive)")) {
                answer = push(path.substring("/api/push-".length()), body);
            } else {
                throw new Refusal(404, 404, "no such action");
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = new JSONObject().put("error", refusal.code).put("error_description", refusal.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject token(JSONObject body) throws Refusal {
        if (!"client_credentials".equals(body.optString("grant_type")) || !clientId.equals(body.optString("client_id"))
                || !clientSecret.equals(body.optString("client_secret"))) {
            throw new Refusal(401, INVALID_CLIENT, "invalid grant_type, client_id or client_secret");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000L);
        return new JSONObject().put("access_token", token).put("token_type", "Bearer")
                .put("scope", body.optString("scope")).put("expires_in", EXPIRES_IN);
    }

    private JSONObject push(String action, JSONObject body) throws Refusal {
        Long expiry = tokens.get(body.optString("access_token"));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            throw new Refusal(401, INVALID_TOKEN, "access_token is unknown or expired");
        }
        String phone = body.optString("Phone");
        if (phone.isEmpty()) {
            throw new Refusal(400, EMPTY_PHONE, "Phone is empty");
        }
        String message;
        try {
            message = new String(Base64.getDecoder().decode(body.optString("Message")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            throw new Refusal(400, INVALID_MESSAGE, "Message is not Base64");
        }
        if (!action.equals("mtactive")) {
            System.out.println(action + " " + phone + " " + body.optString("BrandName") + " " + message);
            return new JSONObject().put("Id", lastId.incrementAndGet()).put("Phone", phone).put("Message", message);
        }
        if (!body.optString("MOId").matches("0*[1-9][0-9]*")) {
            throw new Refusal(400, INVALID_MOID, "MOId is not a positive number");
        }
        String serviceNum = body.optString("ServiceNum");
        System.out.println(action + " " + phone + " " + serviceNum + " " + message);
        return new JSONObject().put("MTActiveId", lastId.incrementAndGet()).put("PartnerId", partnerId).put("ServiceNumGroup",
                serviceNum.length() > 1 ? serviceNum.charAt(0) + "x" + serviceNum.substring(2) : serviceNum);
    }

    private static class Refusal extends Exception {

        final int status, code;

        Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}

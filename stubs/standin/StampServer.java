/*
 * Stand-in for the stamp billing server of the store SDK (com.callalin.platform.store). It listens
 * on 127.0.0.1:18090 only; the app reaches it through the manifest meta-data
 * com.callalin.platform.store.NexonStoreServerScheme and ...NexonStoreServerDomain (or
 * NexonStore.setServerScheme / setServerDomain). It answers the form POSTs sdk/v1/enter, issue,
 * purchase, consume, finish, restore and api/v1/verify from what it is sent, and keeps the stamps it
 * issued and their states in memory. A refusal is HTTP 400 with error_code, error and
 * error_description.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class StampServer {
    public static final int PORT = 18090;
    /** The one client this server knows: the id the app's manifest names (NXP_1001). */
    static final String CLIENT_ID = "1001";

    static final int ISSUED = 10, PURCHASED = 20, CONSUMED = 30, FINISHED = 50;
    static final int INVALID_REQUEST = 24000, ALREADY_CONSUMED_RECEIPT = 24702, PURCHASE_CANCELED = 24703;

    private static HttpServer server;
    private static String publicKey;
    private static final Map<String, Stamp> stamps = new LinkedHashMap<String, Stamp>();
    /** Google order id of each receipt taken, to the stamp that took it. */
    private static final Map<String, String> receipts = new HashMap<String, String>();

    private static final class Stamp {
        String id, userId, productId, payload, token;
        int status;
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            return; // a copy loaded by another class loader of this JVM already serves the port
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", StampServer::handle);
        server.start();
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status = 200;
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), p);
        } catch (Refusal r) {
            status = 400;
            reply = r.body;
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            reply = refusal(INVALID_REQUEST, "invalid_request", e.toString()).body;
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject answer(String path, Map<String, String> p) throws JSONException, Refusal {
        switch (path) {
            case "/sdk/v1/enter":
                requireClient(p);
                return new JSONObject().put("public_key_data", publicKey);
            case "/sdk/v1/issue": {
                requireClient(p);
                Stamp s = new Stamp();
                s.id = UUID.randomUUID().toString();
                s.userId = required(p, "user_id");
                s.productId = required(p, "product_id");
                s.payload = base64(new JSONObject().put("stamp_id", s.id).toString());
                s.status = ISSUED;
                stamps.put(s.id, s);
                return new JSONObject().put("stamp_id", s.id).put("payload", s.payload);
            }
            case "/sdk/v1/purchase": {
                Stamp s = stamp(required(p, "stamp_id"));
                JSONObject data = new JSONObject(new String(Base64.getDecoder().decode(required(p, "purchase_data")), StandardCharsets.UTF_8));
                JSONObject receipt = new JSONObject(data.getString("receipt"));
                if (!s.productId.equals(receipt.optString("productId")) || !s.payload.equals(receipt.optString("developerPayload"))) {
                    throw refusal(INVALID_REQUEST, "invalid_receipt", "the receipt is not for this stamp");
                }
                if (receipt.optInt("purchaseState", -1) != 0) {
                    throw refusal(PURCHASE_CANCELED, "purchase_canceled", "the receipt is not a completed purchase");
                }
                String taker = receipts.get(receipt.getString("orderId"));
                if ((taker != null && !taker.equals(s.id)) || s.status >= CONSUMED) {
                    throw refusal(ALREADY_CONSUMED_RECEIPT, "already_consumed_receipt", "the receipt was used already");
                }
                receipts.put(receipt.getString("orderId"), s.id);
                s.status = PURCHASED;
                return new JSONObject().put("stamp_id", s.id);
            }
            case "/sdk/v1/consume": {
                Stamp s = stamp(required(p, "stamp_id"));
                // A normal consume takes a purchased stamp; a restore consume re-issues the token of
                // a consumed one that was never finished.
                if (s.status != ("restore".equals(p.get("consume_type")) ? CONSUMED : PURCHASED)) {
                    throw refusal(INVALID_REQUEST, "invalid_stamp_state", "stamp status is " + s.status);
                }
                s.token = UUID.randomUUID().toString();
                s.status = CONSUMED;
                return new JSONObject().put("stamp_token", s.token).put("product_id", new JSONArray().put(s.productId));
            }
            case "/sdk/v1/finish": {
                Stamp s = stampByToken(required(p, "stamp_token"));
                if (s.status != CONSUMED) {
                    throw refusal(INVALID_REQUEST, "invalid_stamp_state", "stamp status is " + s.status);
                }
                s.status = FINISHED;
                return new JSONObject();
            }
            case "/sdk/v1/restore": {
                String userId = required(p, "user_id");
                JSONArray list = new JSONArray();
                for (Stamp s : stamps.values()) {
                    if (s.userId.equals(userId) && s.status < FINISHED) {
                        list.put(new JSONObject().put("stamp_id", s.id).put("tx_status", s.status));
                    }
                }
                return new JSONObject().put("restore_stamps", list);
            }
            case "/api/v1/verify": {
                Stamp s = stampByToken(required(p, "stamp_token"));
                if (s.status < CONSUMED || !s.productId.equals(p.get("product_id"))) {
                    throw refusal(INVALID_REQUEST, "not_verified", "no payment of " + p.get("product_id") + " with this token");
                }
                return new JSONObject();
            }
            default:
                throw refusal(INVALID_REQUEST, "not_found", path);
        }
    }

    private static void requireClient(Map<String, String> p) throws Refusal {
        if (!CLIENT_ID.equals(p.get("client_id"))) {
            throw refusal(INVALID_REQUEST, "invalid_client", "unknown client id " + p.get("client_id"));
        }
    }

    private static String required(Map<String, String> p, String name) throws Refusal {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw refusal(INVALID_REQUEST, "invalid_request", name + " is required");
        }
        return value;
    }

    private static Stamp stamp(String id) throws Refusal {
        Stamp s = stamps.get(id);
        if (s == null) {
            throw refusal(INVALID_REQUEST, "invalid_stamp", "no stamp " + id);
        }
        return s;
    }

    private static Stamp stampByToken(String token) throws Refusal {
        for (Stamp s : stamps.values()) {
            if (token.equals(s.token)) {
                return s;
            }
        }
        throw refusal(INVALID_REQUEST, "invalid_stamp_token", "no stamp with this token");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Refusal refusal(int code, String error, String description) {
        try {
            return new Refusal(new JSONObject().put("error_code", code).put("error", error).put("error_description", description));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Refusal extends Exception {
        final JSONObject body;

        Refusal(JSONObject body) {
            this.body = body;
        }
    }
}

package com.tornevo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server's payment paths: purchases (payment id "0" = initiated, a gateway id records the
 * purchase), leads, coupons, gateway orders and the Paytm checksum. Other areas ask isBought.
 */
final class PaymentRoutes {

    /** The merchant key the checksum is computed with; only the server holds it. */
    private static final String MERCHANT_KEY = "stub-merchant-key";

    private PaymentRoutes() {
    }

    /** Whether the user has a purchase of the item recorded with a gateway payment id. */
    static boolean isBought(StubBackend backend, String userId, String itemType, String itemId) {
        for (JsonElement e : backend.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("user_id").getAsString().equals(userId) && p.get("item_type").getAsString().equals(itemType)
                    && p.get("item_id").getAsString().equals(itemId) && !"0".equals(p.get("payment_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    static void register(StubBackend backend) {
        backend.route("POST", "/purchase", request -> store(backend, request, "purchases", "item_id", "item_type", "payment_id", "amount"));
        backend.route("POST", "/leads", request -> store(backend, request, "leads", "item_id", "item_type", "reason"));
        backend.route("POST", "/discount", request -> {
            for (JsonElement e : backend.list("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (coupon.get("coupon_code").getAsString().equalsIgnoreCase(String.valueOf(request.param("coupon_code")))
                        && coupon.get("item_type").getAsString().equals(request.param("item_type"))
                        && coupon.get("item_id").getAsString().equals(request.param("item_id"))) {
                    JsonObject discount = coupon.deepCopy();
                    discount.addProperty("user_id", request.userId);
                    return reply(discount);
                }
            }
            return new StubBackend.Reply(404, null);
        });
        backend.route("POST", "/razorpay-order", request -> {
            if (request.userId == null) {
                return new StubBackend.Reply(401, null);
            }
            JsonObject order = new JsonObject();
            // Order ids here come from a local counter ("order_1", "order_2", ...), and the order
            // has no amount or currency. Razorpay's Orders API instead creates each order for an
            // amount and currency and issues its own id.
            order.addProperty("order_id", "order_" + backend.nextId("razorpay_orders"));
            for (String field : new String[]{"item_id", "item_type", "coupon_code"}) {
                order.addProperty(field, request.param(field));
            }
            order.addProperty("user_id", request.userId);
            backend.list("razorpay_orders").add(order);
            return new StubBackend.Reply(200, order);
        });
        backend.route("POST", "/checksum", request -> {
            Map<String, String> sorted = new TreeMap<>(request.params);
            JsonObject checksum = new JsonObject();
            // This checksum is the SHA-256 hex of the sorted parameter map's string form followed
            // by the key. Paytm's own checksum instead is salted and encrypted with the merchant
            // key, so Paytm's verifier would not accept this one.
            checksum.addProperty("CHECKSUMHASH", sha256(sorted + MERCHANT_KEY));
            checksum.addProperty("ORDER_ID", request.param("ORDER_ID"));
            return new StubBackend.Reply(200, checksum);
        });
    }

    /** Stores the signed-in user's row of these fields. */
    private static StubBackend.Reply store(StubBackend backend, StubBackend.Request request, String list, String... fields) {
        if (request.userId == null || !request.userId.equals(request.param("user_id"))) {
            return new StubBackend.Reply(401, null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", backend.nextId(list));
        row.addProperty("user_id", request.userId);
        for (String field : fields) {
            row.addProperty(field, request.param(field));
        }
        backend.list(list).add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("message", "stored " + row.get("id").getAsString());
        return new StubBackend.Reply(200, answer);
    }

    static StubBackend.Reply reply(Object data) {
        JsonObject answer = new JsonObject();
        answer.add("data", new com.google.gson.Gson().toJsonTree(data));
        return new StubBackend.Reply(200, answer);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

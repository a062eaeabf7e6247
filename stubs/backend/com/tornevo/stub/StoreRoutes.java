package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's book store paths: the books (all, a teacher's, by id, the newest paged by
 * start/limit), categories and a category's sub-categories with their books, the pin codes it
 * delivers to, and orders, stored only for a book whose payment is recorded for the user.
 */
final class StoreRoutes {

    /** The item type of a book in purchases. */
    static final String BOOK = "2";

    private static final String[] ORDER_FIELDS = {"user_id", "product_id", "purchase_id", "email", "phone", "phone2", "care_of",
            "address", "landmark", "post", "city", "state", "pin_code", "color", "size", "quantity"};

    private StoreRoutes() {
    }

    static void register(StubBackend backend) {
        backend.route("GET", "/store/products", request -> PaymentRoutes.reply(backend.list("books")));
        backend.route("GET", "/store/products/by-teacher", request -> PaymentRoutes.reply(TestSeriesRoutes.where(backend.list("books"),
                b -> b.get("teacher_id").getAsString().equals(request.param("teacher_id")))));
        backend.route("GET", "/store/products/by-id", request -> {
            JsonArray found = TestSeriesRoutes.where(backend.list("books"), b -> b.get("id").getAsString().equals(request.param("id")));
            return found.size() == 0 ? new StubBackend.Reply(404, null) : PaymentRoutes.reply(found.get(0));
        });
        backend.route("GET", "/store/new-books", request -> {
            List<JsonElement> books = new ArrayList<>();
            backend.list("books").forEach(books::add);
            books.sort((a, b) -> b.getAsJsonObject().get("added_on").getAsString().compareTo(a.getAsJsonObject().get("added_on").getAsString()));
            int start = Integer.parseInt(request.param("start")), end = Math.min(books.size(), start + Integer.parseInt(request.param("limit")));
            return PaymentRoutes.reply(start < end ? books.subList(start, end) : new ArrayList<>());
        });
        backend.route("GET", "/store/categories", request -> PaymentRoutes.reply(backend.list("book_categories")));
        backend.route("GET", "/store/sub-categories", request -> {
            JsonArray subCategories = new JsonArray();
            for (JsonElement e : TestSeriesRoutes.where(backend.list("book_sub_categories"),
                    s -> s.get("category_id").getAsString().equals(request.param("category_id")))) {
                JsonObject subCategory = e.getAsJsonObject().deepCopy();
                subCategory.add("books", TestSeriesRoutes.where(backend.list("books"),
                        b -> b.get("sub_category_id").getAsString().equals(subCategory.get("id").getAsString())));
                subCategories.add(subCategory);
            }
            return PaymentRoutes.reply(subCategories);
        });
        backend.route("GET", "/store/pincode", request -> {
            JsonArray served = TestSeriesRoutes.where(backend.list("served_pincodes"), p -> p.get("pincode").getAsString().equals(request.param("pincode")));
            return served.size() == 0 ? new StubBackend.Reply(404, null) : new StubBackend.Reply(200, served.get(0));
        });
        backend.route("POST", "/store/orders", request -> {
            if (!paid(backend, request.param("user_id"), request.param("product_id"), request.param("purchase_id"))) {
                return new StubBackend.Reply(403, null);
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", backend.nextId("orders"));
            for (String field : ORDER_FIELDS) {
                order.addProperty(field, request.param(field));
            }
            backend.list("orders").add(order);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 200);
            answer.addProperty("message", "order " + order.get("id").getAsString() + " placed");
            return new StubBackend.Reply(200, answer);
        });
    }

    /** Whether the user's purchase of the book is recorded with this gateway payment id. */
    private static boolean paid(StubBackend backend, String userId, String bookId, String paymentId) {
        for (JsonElement e : backend.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("user_id").getAsString().equals(userId) && p.get("item_type").getAsString().equals(BOOK)
                    && p.get("item_id").getAsString().equals(bookId) && !"0".equals(paymentId)
                    && p.get("payment_id").getAsString().equals(paymentId)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Loads episodes, balances, owned episode ids, cash products, store order tokens and gifts from
 * the purchase seed. It keeps them in per-server maps captured by the route lambdas and answers
 * episode, ticket, cash and giftbox calls from them. The owned map is also put in OWNED, so other
 * routes see purchases made here.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Episodes and what an account holds: its balance, the episodes it bought a ticket for and its
 * gifts. An episode opens when it is free or bought; a ticket is bought from the balance, and a
 * balance too small is refused. Cash is charged only for a store order the server has on record.
 */
final class PurchaseRoutes {
    static final int PURCHASE_REQUIRED = 402;
    /** What each account holds, by server: the series and viewer calls read it too. */
    static final Map<StubServer, Map<String, Set<Long>>> OWNED = java.util.Collections.synchronizedMap(new WeakHashMap<>());
    static final int NOT_ENOUGH_BALANCE = 460;
    static final int RECEIPT_NOT_VERIFIED = 461;

    private PurchaseRoutes() {
    }

    static void register(StubServer server) {
        JsonObject seed = StubServer.seedFile("purchase");
        Map<Long, Map<String, Object>> episodes = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("episodes")) {
            Map<String, Object> episode = StubServer.GSON.fromJson(e, Map.class);
            episodes.put(((Number) episode.get("episode_id")).longValue(), episode);
        }
        Map<String, Long> balances = new HashMap<>();
        for (String id : seed.getAsJsonObject("balances").keySet()) {
            balances.put(id, seed.getAsJsonObject("balances").get(id).getAsLong());
        }
        Map<String, Set<Long>> owned = new HashMap<>();
        OWNED.put(server, owned);
        for (String id : seed.getAsJsonObject("owned").keySet()) {
            Set<Long> ids = new HashSet<>();
            seed.getAsJsonObject("owned").getAsJsonArray(id).forEach(v -> ids.add(v.getAsLong()));
            owned.put(id, ids);
        }
        List<Map<String, Object>> products = new ArrayList<>();
        seed.getAsJsonArray("cash_products").forEach(e -> products.add(StubServer.GSON.fromJson(e, Map.class)));
        Set<String> storeOrders = new HashSet<>();
        seed.getAsJsonArray("store_orders").forEach(e -> storeOrders.add(e.getAsString()));
        Map<String, List<Object>> gifts = new HashMap<>();
        for (String id : seed.getAsJsonObject("gifts").keySet()) {
            List<Object> list = new ArrayList<>();
            seed.getAsJsonObject("gifts").getAsJsonArray(id).forEach(e -> list.add(StubServer.GSON.fromJson(e, Map.class)));
            gifts.put(id, list);
        }

        server.route("GET", "/api/viewer/v1/episode", request -> {
            Map<String, Object> episode = episode(episodes, request);
            if (Boolean.TRUE.equals(episode.get("free"))) {
                return episode;
            }
            if (request.account == null) {
                throw new StubServer.ApiError(401, "UNAUTHORIZED");
            }
            // A non-free episode needs a signed-in account whose owned set holds its id; otherwise
            // the call gets 401 or 402.
            if (!owned.computeIfAbsent(request.account.accountId, k -> new HashSet<>()).contains(id(episode))) {
                throw new StubServer.ApiError(PURCHASE_REQUIRED, "PURCHASE_REQUIRED");
            }
            return episode;
        });
        server.route("GET", "/api/ticket/v1/purchase-info", request ->
                info(episode(episodes, request), request.requireAccount(), balances, owned));
        server.route("POST", "/api/ticket/v1/purchase", request -> {
            Map<String, Object> episode = episode(episodes, request);
            String account = request.requireAccount().accountId;
            Set<Long> ids = owned.computeIfAbsent(account, k -> new HashSet<>());
            long balance = balances.getOrDefault(account, 0L);
            long price = ((Number) episode.get("price")).longValue();
            // An episode already owned is not charged again; the call still returns the current
            // info.
            if (!ids.contains(id(episode))) {
                if (balance < price) {
                    throw new StubServer.ApiError(NOT_ENOUGH_BALANCE, "NOT_ENOUGH_BALANCE");
                }
                balances.put(account, balance - price);
                ids.add(id(episode));
            }
            return info(episode, request.account, balances, owned);
        });
        server.route("GET", "/api/ticket/v1/cash-products", request -> cash(request.requireAccount(), balances, products));
        server.route("POST", "/api/ticket/v1/cash-charge", request -> {
            String account = request.requireAccount().accountId;
            String token = request.param("purchase_token");
            Map<String, Object> product = null;
            for (Map<String, Object> p : products) {
                if (p.get("product_id").equals(request.param("product_id"))) {
                    product = p;
                }
            }
            // Only an order the store confirmed to the server is charged, and only once.
            if (product == null || token == null || !storeOrders.remove(token)) {
                throw new StubServer.ApiError(RECEIPT_NOT_VERIFIED, "RECEIPT_NOT_VERIFIED");
            }
            balances.put(account, balances.getOrDefault(account, 0L) + ((Number) product.get("cash")).longValue());
            return cash(request.account, balances, products);
        });
        server.route("GET", "/api/giftbox/v1/gifts", request ->
                gifts.getOrDefault(request.requireAccount().accountId, new ArrayList<>()));
    }

    private static long id(Map<String, Object> episode) {
        return ((Number) episode.get("episode_id")).longValue();
    }

    private static Map<String, Object> episode(Map<Long, Map<String, Object>> episodes, StubServer.Request request) {
        Map<String, Object> episode = episodes.get(request.longParam("episode_id", -1));
        if (episode == null) {
            throw new StubServer.ApiError(404, "EPISODE_NOT_FOUND");
        }
        return episode;
    }

    private static Map<String, Object> info(Map<String, Object> episode, Accounts.Account account,
                                            Map<String, Long> balances, Map<String, Set<Long>> owned) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("episode", episode);
        info.put("price", episode.get("price"));
        info.put("balance", balances.getOrDefault(account.accountId, 0L));
        info.put("owned", owned.getOrDefault(account.accountId, new HashSet<>()).contains(id(episode)));
        return info;
    }

    private static Map<String, Object> cash(Accounts.Account account, Map<String, Long> balances, List<Map<String, Object>> products) {
        Map<String, Object> cash = new LinkedHashMap<>();
        cash.put("balance", balances.getOrDefault(account.accountId, 0L));
        cash.put("products", products);
        return cash;
    }
}

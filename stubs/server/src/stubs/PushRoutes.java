/*
 * Keeps, per server, a map from account id to the latest push token posted; tokenOf reads that map
 * for the given server.
 */
package stubs;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** Push tokens: the server keeps the last token each account registered. */
public final class PushRoutes {
    private static final Map<StubServer, PushRoutes> BY_SERVER = new WeakHashMap<>();

    private final Map<String, String> tokens = new HashMap<>();

    private PushRoutes() {
    }

    static void register(StubServer server) {
        PushRoutes state = new PushRoutes();
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, state);
        }
        server.route("POST", "/api/app/v1/push-token", request -> {
            Accounts.Account account = request.requireAccount();
            String token = request.param("push_token");
            if (token == null || token.isEmpty()) {
                throw new StubServer.ApiError(400, "PUSH_TOKEN_REQUIRED");
            }
            synchronized (state) {
                state.tokens.put(account.accountId, token);
            }
            Map<String, Object> out = new HashMap<>();
            out.put("account_id", account.accountId);
            out.put("push_token", token);
            return out;
        });
    }

    /** The push token the account registered last, or null. */
    public static String tokenOf(StubServer server, String accountId) {
        PushRoutes state;
        synchronized (BY_SERVER) {
            state = BY_SERVER.get(server);
        }
        synchronized (state) {
            return state.tokens.get(accountId);
        }
    }
}

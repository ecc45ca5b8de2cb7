package stubs;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** The accounts the server knows and their access tokens. */
public final class Accounts {
    public static final class Account {
        public String accountId;
        public long userId;
        public String email;
        public String nickname;
        public String accessToken;
        /** The token a refresh replaced; it stays valid until the next refresh or sign-out. */
        public String previousToken;
    }

    public final List<Account> all = new ArrayList<>();

    Accounts(StubServer server) {
        for (JsonElement e : server.seed("accounts").getAsJsonArray()) {
            all.add(StubServer.GSON.fromJson(e, Account.class));
        }
    }

    public Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : all) {
            if (token.equals(a.accessToken) || token.equals(a.previousToken)) {
                return a;
            }
        }
        return null;
    }
}

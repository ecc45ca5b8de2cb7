package stubs;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The account's calls: token refresh, the user, sign-out and the e-mail change, and the sign-in
 * that the app's sign-in stand-in asks for. Tokens and pending e-mail changes live in memory.
 */
final class AccountRoutes {
    /** NetCode.ApiResultCode.ALREADY_TAKEN_EMAIL */
    static final int ALREADY_TAKEN_EMAIL = 409;

    private AccountRoutes() {
    }

    static void register(StubServer server) {
        int[] issued = {0};
        // account id -> the address waiting for its verification link
        Map<String, String> pendingEmails = new HashMap<>();

        server.route("POST", "/standin/signin", request -> {
            String email = request.param("email");
            Accounts.Account account = null;
            for (Accounts.Account a : server.accounts.all) {
                if (a.email != null && a.email.equalsIgnoreCase(email)) {
                    account = a;
                }
            }
            if (account == null) {
                throw new StubServer.ApiError(404, "No account uses this e-mail address.");
            }
            if (account.accessToken == null) {
                account.accessToken = newToken(account, ++issued[0]);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("accessToken", account.accessToken);
            result.put("accountId", account.accountId);
            result.put("userId", account.userId);
            return result;
        });

        server.route("GET", "/auth/token/refresh", request -> {
            Accounts.Account account = request.requireAccount();
            account.previousToken = account.accessToken;
            account.accessToken = newToken(account, ++issued[0]);
            return account.accessToken;
        });

        server.route("GET", "/auth/user", request -> {
            Accounts.Account account = request.requireAccount();
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", String.valueOf(account.userId));
            user.put("userNick", account.nickname);
            user.put("emailAddress", account.email);
            return user;
        });

        server.route("GET", "/auth/user/logout", request -> {
            Accounts.Account account = request.requireAccount();
            account.accessToken = null;
            account.previousToken = null;
            return account.accountId;
        });

        server.route("POST", "/email/send", request -> {
            Accounts.Account account = request.requireAccount();
            String email = request.param("email");
            if (email == null || email.isEmpty()) {
                throw new StubServer.ApiError(400, "Enter an e-mail address.");
            }
            for (Accounts.Account a : server.accounts.all) {
                if (a != account && email.equalsIgnoreCase(a.email)) {
                    throw new StubServer.ApiError(ALREADY_TAKEN_EMAIL, "This e-mail address is already taken.");
                }
            }
            pendingEmails.put(account.accountId, email);
            return email;
        });
    }

    private static String newToken(Accounts.Account account, int serial) {
        return "token-" + account.userId + "-" + serial;
    }
}

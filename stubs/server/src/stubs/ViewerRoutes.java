package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The viewer calls: an episode's page files (password-protected zips behind signed URLs that
 * expire) for an account that may read it, the password encrypted for that account and episode,
 * the end pages' data, and ratings. Reads the series state; its own state seeded from
 * seed-viewer.json.
 */
public final class ViewerRoutes {
    private ViewerRoutes() {
    }

    static final class State {
        String secret;
        String guestKey;
        long urlTtlMs;
        final Map<Long, Map<Long, Integer>> ratings = new HashMap<>();
        final Map<String, byte[]> zips = new HashMap<>();
    }

    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** How long a page URL stays valid from when it is handed out. */
    public static void setUrlTtl(StubServer server, long millis) {
        STATES.get(server).urlTtlMs = millis;
    }

    static void register(StubServer server) {
        JsonObject seed = StubServer.seedFile("viewer");
        SeriesRoutes.State series = SeriesRoutes.state(server);
        State state = new State();
        STATES.put(server, state);
        state.secret = seed.get("secret").getAsString();
        state.guestKey = seed.get("guest_key").getAsString();
        state.urlTtlMs = seed.get("url_ttl_ms").getAsLong();
        for (JsonElement e : seed.getAsJsonArray("ratings")) {
            JsonObject o = e.getAsJsonObject();
            state.ratings.computeIfAbsent(o.get("episode_id").getAsLong(), k -> new LinkedHashMap<>())
                    .put(o.get("user_id").getAsLong(), o.get("rating").getAsInt());
        }

        server.route("GET", "/api/viewer/v1/episode/pages", request -> {
            JsonObject episode = series.episode(request.longParam("episode_id", 0));
            // The purchase check: an episode the account does not own gets nothing to read
            if (!series.owns(request.account, episode)) {
                throw request.account == null ? new StubServer.ApiError(401, "UNAUTHORIZED")
                        : new StubServer.ApiError(402, "PURCHASE_REQUIRED");
            }
            long episodeId = episode.get("episode_id").getAsLong();
            String owner = request.account == null ? "" : request.account.accountId;
            long expires = System.currentTimeMillis() + state.urlTtlMs;
            List<Map<String, Object>> pages = new ArrayList<>();
            for (int i = 0; i < episode.get("image_count").getAsInt(); i++) {
                String name = pageName(i);
                String url = "http://" + server.host() + "/api/viewer/v1/page?episode_id=" + episodeId + "&name=" + name
                        + "&owner=" + owner + "&expires=" + expires + "&sig=" + sign(state, episodeId + "/" + name + "/" + owner + "/" + expires);
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("url", url);
                file.put("name", name);
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("index", i);
                page.put("pageFile", file);
                pages.add(page);
            }
            String key = (request.account == null ? state.guestKey : request.account.accessToken) + episodeId;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("content", series.contents.get(episode.get("content_id").getAsLong()));
            answer.put("episode", series.episodeFor(request.account, episode));
            answer.put("aid", encrypt(key, zipPassword(state, episodeId)));
            answer.put("pages", pages);
            return answer;
        });
        server.route("GET", "/api/viewer/v1/page", request -> {
            long episodeId = request.longParam("episode_id", 0);
            String name = String.valueOf(request.param("name"));
            long expires = request.longParam("expires", 0);
            String payload = episodeId + "/" + name + "/" + request.param("owner") + "/" + expires;
            // A signed URL past its time, or one not signed here, is refused as a file server does
            if (!sign(state, payload).equals(request.param("sig")) || System.currentTimeMillis() > expires) {
                throw new StubServer.HttpStatus(403);
            }
            int index = Integer.parseInt(name.replaceAll("\\D", "")) - 1;
            if (index < 0 || index >= series.episode(episodeId).get("image_count").getAsInt()) {
                throw new StubServer.HttpStatus(404);
            }
            byte[] zip = state.zips.computeIfAbsent(episodeId + "/" + name, k ->
                    PlaceholderPages.zip(name.replace(".zip", ".png"), PlaceholderPages.pngBytes("page" + episodeId, index), zipPassword(state, episodeId)));
            return new StubServer.Raw("application/zip", zip);
        });
        server.route("GET", "/api/viewer/v1/episode/end", request -> {
            JsonObject episode = series.episode(request.longParam("episode_id", 0));
            long episodeId = episode.get("episode_id").getAsLong();
            long contentId = episode.get("content_id").getAsLong();
            List<JsonObject> all = series.episodesOf(contentId);
            int at = all.indexOf(episode);
            JsonObject content = series.contents.get(contentId);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("title", content.get("title").getAsString());
            info.put("authors", content.get("authors"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("commentInfo", series.commentList(request.account, contentId, episodeId));
            answer.put("rateInfo", rateInfo(state, request.account, episodeId));
            answer.put("content", info);
            answer.put("nextEpisodeMeta", at + 1 < all.size() ? series.episodeFor(request.account, all.get(at + 1)) : null);
            answer.put("prevEpisodeMeta", at > 0 ? series.episodeFor(request.account, all.get(at - 1)) : null);
            return answer;
        });
        server.route("POST", "/api/community/v1/rating/rate", request -> {
            Accounts.Account account = request.requireAccount();
            long episodeId = request.longParam("episodeId", 0);
            series.episode(episodeId);
            int rating = Integer.parseInt(request.param("rating"));
            if (rating < 1 || rating > 10) {
                throw new StubServer.ApiError(400, "BAD_RATING");
            }
            state.ratings.computeIfAbsent(episodeId, k -> new LinkedHashMap<>()).put(account.userId, rating);
            return rateInfo(state, account, episodeId);
        });
        server.route("POST", "/api/community/v1/rating/mine", request ->
                rateInfo(state, request.requireAccount(), request.longParam("episodeId", 0)));
    }

    static String pageName(int index) {
        return String.format("p%03d.zip", index + 1);
    }

    private static Map<String, Object> rateInfo(State state, Accounts.Account account, long episodeId) {
        Map<Long, Integer> ratings = state.ratings.getOrDefault(episodeId, Collections.emptyMap());
        long sum = 0;
        for (int r : ratings.values()) {
            sum += r;
        }
        Integer mine = account == null ? null : ratings.get(account.userId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("isUserRated", mine != null);
        info.put("userRating", mine == null ? 0 : mine);
        info.put("rateParticipant", ratings.size());
        info.put("rateSummary", sum);
        return info;
    }

    private static String zipPassword(State state, long episodeId) {
        return sign(state, "zip/" + episodeId).substring(0, 20);
    }

    private static String sign(State state, String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(state.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES-256-CBC under the SHA-256 of the key, a random IV in front, in Base64. */
    static String encrypt(String key, String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

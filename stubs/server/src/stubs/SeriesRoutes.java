/*
 * Builds one State per server from the series seed, sharing the purchase routes' owned map. It
 * registers content, episode, event and comment routes that read and change that State. Comments
 * live in one list, where a parentId of 0 marks a top comment and replies to replies are refused.
 * Seed comments get ids counted from 1 and creation times counted back from registration.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The series calls: a series with its tabs, its episodes (owned or not by the account), its event,
 * and the comments (list, write, reply, like, remove, report). State seeded from seed-series.json.
 */
final class SeriesRoutes {
    private SeriesRoutes() {
    }

    static final class Comment {
        long id;
        long contentId;
        long episodeId;
        long parentId;
        long userId;
        String nickname;
        String comment;
        String block = "N";
        Date created;
        boolean best;
        final Set<Long> likes = new HashSet<>();
        final Set<Long> reports = new HashSet<>();
    }

    /** What the series calls know: the viewer's calls read it too. */
    static final class State {
        final Map<Long, JsonObject> contents = new LinkedHashMap<>();
        final Map<Long, JsonObject> episodes = new LinkedHashMap<>();
        final Map<Long, JsonObject> events = new HashMap<>();
        Map<String, Set<Long>> purchases = new HashMap<>();
        final List<Comment> comments = new ArrayList<>();
        final Map<Long, Long> lastPost = new HashMap<>();
        long nextCommentId = 1;

        JsonObject episode(long id) {
            JsonObject e = episodes.get(id);
            if (e == null) {
                throw new StubServer.ApiError(404, "NO_EPISODE");
            }
            return e;
        }

        /** Free, or bought: what the account holds is the ticket purchase's state. */
        boolean owns(Accounts.Account account, JsonObject episode) {
            if (episode.get("free").getAsBoolean()) {
                return true;
            }
            Set<Long> owned = account == null ? null : purchases.get(account.accountId);
            return owned != null && owned.contains(episode.get("episode_id").getAsLong());
        }

        /** The episode as the app reads it, with whether this account owns it. */
        JsonObject episodeFor(Accounts.Account account, JsonObject episode) {
            JsonObject copy = episode.deepCopy();
            copy.addProperty("purchased", owns(account, episode));
            return copy;
        }

        /** The content's episodes in order. */
        List<JsonObject> episodesOf(long contentId) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : episodes.values()) {
                if (e.get("content_id").getAsLong() == contentId) {
                    list.add(e);
                }
            }
            list.sort((a, b) -> Integer.compare(a.get("episode_order").getAsInt(), b.get("episode_order").getAsInt()));
            return list;
        }

        Comment comment(long id) {
            for (Comment c : comments) {
                if (c.id == id) {
                    return c;
                }
            }
            throw new StubServer.ApiError(404, "NO_COMMENT");
        }

        List<Comment> replies(long parentId) {
            List<Comment> list = new ArrayList<>();
            for (Comment c : comments) {
                if (c.parentId == parentId) {
                    list.add(c);
                }
            }
            return list;
        }

        /** A comment as the app reads it, seen by this account. */
        Map<String, Object> commentFor(Accounts.Account account, Comment c) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("userId", c.userId);
            m.put("contentId", c.contentId);
            m.put("episodeId", c.episodeId);
            m.put("parentId", c.parentId);
            m.put("nickname", c.nickname);
            m.put("comment", c.comment);
            JsonObject ep = episodes.get(c.episodeId);
            m.put("episodeTitle", ep == null ? null : ep.get("title").getAsString());
            m.put("block", c.block);
            m.put("created", c.created);
            m.put("isBest", c.best);
            m.put("isLike", account != null && c.likes.contains(account.userId));
            m.put("likeCount", c.likes.size());
            m.put("replyCount", replies(c.id).size());
            return m;
        }

        /** The top comments of a content (of one episode when given), newest first, best ones apart. */
        Map<String, Object> commentList(Accounts.Account account, long contentId, long episodeId) {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> best = new ArrayList<>();
            int total = 0;
            List<Comment> top = new ArrayList<>();
            for (Comment c : comments) {
                if (c.contentId == contentId && (episodeId <= 0 || c.episodeId == episodeId)) {
                    total++;
                    if (c.parentId == 0) {
                        top.add(c);
                    }
                }
            }
            // Newest first. totalCount also counts replies, while both lists hold only top
            // comments; a best comment appears in both lists unless it is blanked.
            top.sort((a, b) -> b.created.compareTo(a.created));
            for (Comment c : top) {
                list.add(commentFor(account, c));
                if (c.best && "N".equals(c.block)) {
                    best.add(commentFor(account, c));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalCount", total);
            data.put("bestComments", best);
            data.put("comments", list);
            return data;
        }
    }

    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(StubServer server) {
        return STATES.get(server);
    }

    static void register(StubServer server) {
        JsonObject seed = StubServer.seedFile("series");
        State state = new State();
        STATES.put(server, state);
        for (JsonElement e : seed.getAsJsonArray("contents")) {
            state.contents.put(e.getAsJsonObject().get("content_id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("episodes")) {
            state.episodes.put(e.getAsJsonObject().get("episode_id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("events")) {
            state.events.put(e.getAsJsonObject().get("content_id").getAsLong(), e.getAsJsonObject());
        }
        // This is the same map object as PurchaseRoutes' owned map, so tickets bought there show
        // as purchased here; it is null unless PurchaseRoutes.register ran first for this server.
        state.purchases = PurchaseRoutes.OWNED.get(server);
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = state.nextCommentId++;
            c.contentId = o.get("contentId").getAsLong();
            c.episodeId = o.get("episodeId").getAsLong();
            c.parentId = o.has("parentId") ? o.get("parentId").getAsLong() : 0;
            c.userId = o.get("userId").getAsLong();
            c.nickname = o.get("nickname").getAsString();
            c.comment = o.get("comment").getAsString();
            c.best = o.has("isBest") && o.get("isBest").getAsBoolean();
            // A seed minutesAgo of 5 gives a time 300,000 ms before registration.
            c.created = new Date(now - o.get("minutesAgo").getAsLong() * 60_000L);
            o.getAsJsonArray("likedBy").forEach(id -> c.likes.add(id.getAsLong()));
            state.comments.add(c);
        }

        server.route("GET", "/api/content/v1/home", request -> {
            JsonObject content = state.contents.get(request.longParam("content_id", 0));
            if (content == null) {
                throw new StubServer.ApiError(404, "NO_CONTENT");
            }
            JsonObject answer = content.deepCopy();
            com.google.gson.JsonArray tabs = new com.google.gson.JsonArray();
            tabs.add(tab("episodes", 0));
            JsonObject event = state.events.get(content.get("content_id").getAsLong());
            if (event != null) {
                tabs.add(tab("event", event.get("event_id").getAsLong()));
            }
            tabs.add(tab("summary", 0));
            tabs.add(tab("comments", 0));
            answer.add("menubars", tabs);
            return answer;
        });
        server.route("GET", "/api/content/v1/episodes", request -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : state.episodesOf(request.longParam("content_id", 0))) {
                list.add(state.episodeFor(request.account, e));
            }
            return list;
        });
        server.route("GET", "/api/event/v1/content", request -> {
            JsonObject event = state.events.get(request.longParam("content_id", 0));
            if (event == null) {
                throw new StubServer.ApiError(404, "NO_EVENT");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("cdn", "http://" + server.host() + "/api/event/v1/image?name=");
            answer.put("event_tab_resources", event.get("resources"));
            return answer;
        });
        server.route("GET", "/api/event/v1/image", request ->
                PlaceholderPages.png(request.param("name"), 0));

        server.route("GET", "/api/community/v1/comment/list", request -> {
            long parentId = request.longParam("parentId", 0);
            if (parentId <= 0) {
                return state.commentList(request.account, request.longParam("contentId", 0), request.longParam("episodeId", 0));
            }
            // A thread: the parent first, then its replies oldest first
            List<Map<String, Object>> thread = new ArrayList<>();
            thread.add(state.commentFor(request.account, state.comment(parentId)));
            for (Comment c : state.replies(parentId)) {
                thread.add(state.commentFor(request.account, c));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            // The count excludes the parent at the head of the thread.
            data.put("totalCount", thread.size() - 1);
            data.put("comments", thread);
            return data;
        });
        server.route("POST", "/api/community/v1/comment/write", request -> {
            Accounts.Account account = owner(request);
            String text = request.param("comment");
            if (text == null || text.trim().isEmpty()) {
                throw new StubServer.ApiError(400, "EMPTY_COMMENT");
            }
            long now2 = System.currentTimeMillis();
            Long last = state.lastPost.get(account.userId);
            // A user may post once per 10 seconds: a post 9,999 ms after the last one gets 429.
            if (last != null && now2 - last < 10_000L) {
                throw new StubServer.ApiError(429, "CONTINUOUS_POST");
            }
            Comment c = new Comment();
            c.parentId = request.longParam("parentId", 0);
            // Replies attach only to top comments; a parent that does not exist gives 404 from
            // comment().
            if (c.parentId > 0 && state.comment(c.parentId).parentId != 0) {
                throw new StubServer.ApiError(400, "REPLY_TO_REPLY");
            }
            c.id = state.nextCommentId++;
            c.contentId = request.longParam("contentId", 0);
            c.episodeId = request.longParam("episodeId", 0);
            // Gives 404 when the episode does not exist, before the comment is added.
            state.episode(c.episodeId);
            c.userId = account.userId;
            c.nickname = account.nickname;
            c.comment = text;
            c.created = new Date(now2);
            state.comments.add(c);
            state.lastPost.put(account.userId, now2);
            return c.id;
        });
        server.route("POST", "/api/community/v1/comment/remove", request -> {
            Accounts.Account account = owner(request);
            Comment c = state.comment(request.longParam("commentId", 0));
            if (c.userId != account.userId) {
                throw new StubServer.ApiError(403, "NOT_OWNER");
            }
            // A comment with replies stays as "deleted" so its thread keeps its place
            if (state.replies(c.id).isEmpty()) {
                state.comments.remove(c);
            } else {
                // Blanking block and text marks the comment deleted; the best list skips it
                // because block is no longer "N".
                c.block = "";
                c.comment = "";
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("commentId", c.id);
            answer.put("block", state.comments.contains(c) ? c.block : null);
            return answer;
        });
        server.route("POST", "/api/community/v1/comment/like", request -> {
            Accounts.Account account = owner(request);
            Comment c = state.comment(request.longParam("commentId", 0));
            // Toggles the like: the remove succeeds when the like exists, and otherwise the like
            // is added.
            if (!c.likes.remove(account.userId)) {
                c.likes.add(account.userId);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("commentId", c.id);
            answer.put("isLike", c.likes.contains(account.userId));
            answer.put("likeCount", c.likes.size());
            return answer;
        });
        server.route("POST", "/api/community/v1/comment/report", request -> {
            Accounts.Account account = owner(request);
            Comment c = state.comment(request.longParam("commentId", 0));
            c.reports.add(account.userId);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("commentId", c.id);
            return answer;
        });
    }

    /** The signed-in account, which must be the userId the call names. */
    private static Accounts.Account owner(StubServer.Request request) {
        Accounts.Account account = request.requireAccount();
        if (!account.accountId.equals(request.param("userId"))) {
            throw new StubServer.ApiError(403, "OTHER_USER");
        }
        return account;
    }

    private static JsonObject tab(String name, long eventId) {
        JsonObject tab = new JsonObject();
        tab.addProperty("name", name);
        tab.addProperty("event_id", eventId);
        return tab;
    }
}

package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The library of each account: its purchased (PURCHASE), liked (LIKE) and recently read (RECENT)
 * contents, each with the date it was added, and the episode read dates the app syncs. A synced
 * read date moves its content to the top of the recent list; a content with a wait-free period
 * there tells when its next episode is free again.
 */
public final class LibraryRoutes {
    private static final Map<StubServer, LibraryRoutes> ALL = new WeakHashMap<>();

    public static final class Entry {
        public long contentId;
        public long date;

        Entry(long contentId, long date) {
            this.contentId = contentId;
            this.date = date;
        }
    }

    public final Map<Long, JsonObject> contents = new LinkedHashMap<>();
    /** Account id to list type to entries. */
    public final Map<String, Map<String, List<Entry>>> libraries = new HashMap<>();
    /** Account id to episode id to read date. */
    public final Map<String, Map<Long, Long>> readDates = new HashMap<>();

    private LibraryRoutes() {
    }

    /** The library state of a running server. */
    public static LibraryRoutes of(StubServer server) {
        return ALL.get(server);
    }

    static void register(StubServer server) {
        LibraryRoutes r = new LibraryRoutes();
        ALL.put(server, r);
        JsonObject seed = StubServer.seedFile("library");
        for (JsonElement e : seed.getAsJsonArray("contents")) {
            JsonObject c = e.getAsJsonObject();
            r.contents.put(c.get("content_id").getAsLong(), c);
        }
        for (Map.Entry<String, JsonElement> acc : seed.getAsJsonObject("libraries").entrySet()) {
            for (Map.Entry<String, JsonElement> list : acc.getValue().getAsJsonObject().entrySet()) {
                for (JsonElement e : list.getValue().getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    r.list(acc.getKey(), list.getKey()).add(new Entry(o.get("contentId").getAsLong(), o.get("date").getAsLong()));
                }
            }
        }

        server.route("GET", "/api/membership/v1/library/contents", request -> {
            List<Entry> list = new ArrayList<>(r.list(request.requireAccount().accountId, "PURCHASE"));
            String category = request.param("categoryId");
            if (category != null) {
                list.removeIf(en -> !category.equals(r.field(en.contentId, "category_id")));
            }
            if ("Title".equals(request.param("orderBy"))) {
                list.sort(Comparator.comparing(en -> String.valueOf(r.field(en.contentId, "title"))));
            } else {
                list.sort((a, b) -> Long.compare(b.date, a.date));
            }
            return r.answer(list, false);
        });
        server.route("GET", "/api/membership/v1/library/recent", request ->
                r.answer(r.newestFirst(r.list(request.requireAccount().accountId, "RECENT")), true));
        server.route("POST", "/api/membership/v1/library/contents/delete", request -> {
            String type = request.param("libraryType");
            if (type == null || !(type.equals("PURCHASE") || type.equals("RECENT") || type.equals("LIKE"))) {
                throw new StubServer.ApiError(400, "BAD_LIBRARY_TYPE");
            }
            return r.remove(r.list(request.requireAccount().accountId, type), request.param("contentIds"));
        });
        server.route("GET", "/api/community/v1/content/list/mine", request ->
                r.answer(r.newestFirst(r.list(request.requireAccount().accountId, "LIKE")), false));
        server.route("POST", "/api/community/v1/content/like/cancel/bulk", request -> {
            List<Entry> liked = r.list(request.requireAccount().accountId, "LIKE");
            r.remove(liked, request.param("contentIds"));
            return r.answer(r.newestFirst(liked), false);
        });
        server.route("POST", "/api/viewer/v1/episode/sync", request -> {
            String account = request.requireAccount().accountId;
            Map<Long, Long> dates = r.readDates.computeIfAbsent(account, k -> new HashMap<>());
            List<Entry> recent = r.list(account, "RECENT");
            int stored = 0;
            for (JsonElement e : JsonParser.parseString(request.body).getAsJsonArray()) {
                JsonObject group = e.getAsJsonObject();
                long contentId = group.get("contentId").getAsLong();
                long latest = 0;
                for (JsonElement d : group.getAsJsonArray("episodeReadDateList")) {
                    JsonObject o = d.getAsJsonObject();
                    long read = o.get("lastReadDt").getAsLong();
                    dates.merge(o.get("episodeId").getAsLong(), read, Math::max);
                    latest = Math.max(latest, read);
                    stored++;
                }
                Entry entry = recent.stream().filter(en -> en.contentId == contentId).findFirst().orElse(null);
                if (entry == null) {
                    recent.add(new Entry(contentId, latest));
                } else {
                    entry.date = Math.max(entry.date, latest);
                }
            }
            return stored;
        });
    }

    public List<Entry> list(String accountId, String type) {
        return libraries.computeIfAbsent(accountId, k -> new HashMap<>()).computeIfAbsent(type, k -> new ArrayList<>());
    }

    private String field(long contentId, String name) {
        JsonObject c = contents.get(contentId);
        return c == null || !c.has(name) ? null : c.get(name).getAsString();
    }

    private List<Entry> newestFirst(List<Entry> list) {
        List<Entry> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> Long.compare(b.date, a.date));
        return sorted;
    }

    /** The contents of the entries; with waitFree, each wait-free one tells when it is free again. */
    private Map<String, Object> answer(List<Entry> list, boolean waitFree) {
        JsonArray out = new JsonArray();
        for (Entry en : list) {
            JsonObject c = contents.get(en.contentId);
            if (c == null) {
                continue;
            }
            JsonObject item = c.deepCopy();
            item.remove("waitfree_minutes");
            if (waitFree && c.has("waitfree_minutes")) {
                item.addProperty("waitfree_charge_time", en.date + c.get("waitfree_minutes").getAsLong() * 60_000L);
            }
            out.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("libraryContentList", out);
        return result;
    }

    private int remove(List<Entry> list, String contentIds) {
        if (contentIds == null || contentIds.isEmpty()) {
            throw new StubServer.ApiError(400, "NO_CONTENT_IDS");
        }
        List<Long> ids = new ArrayList<>();
        for (String id : contentIds.split(",")) {
            ids.add(Long.parseLong(id.trim()));
        }
        int before = list.size();
        list.removeIf(en -> ids.contains(en.contentId));
        return before - list.size();
    }
}

package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home and category tabs: the tabs, their sections built from the catalogue (filtered by
 * genre, sorted by the requested or the part's own option, cut to the part's limit, total counted
 * before the cut), and the pictures of contents and banners.
 */
final class HomeRoutes {
    static final String SORT_POPULAR = "popular";
    static final String SORT_LATEST = "latest";
    static final String SORT_TITLE = "title";

    private final StubServer server;
    private final List<JsonObject> contents = new ArrayList<>();
    private final List<JsonObject> banners = new ArrayList<>();
    private final Map<String, JsonObject> tabs = new LinkedHashMap<>();
    private final JsonObject sections;

    private HomeRoutes(StubServer server, JsonObject seed) {
        this.server = server;
        for (JsonElement e : seed.getAsJsonArray("contents")) {
            contents.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            banners.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("tabs")) {
            tabs.put(e.getAsJsonObject().get("tab_id").getAsString(), e.getAsJsonObject());
        }
        sections = seed.getAsJsonObject("sections");
    }

    static void register(StubServer server) {
        HomeRoutes routes = new HomeRoutes(server, StubServer.seedFile("home"));
        server.route("GET", "/api/curation/v1/tab", routes::tab);
        server.route("GET", "/api/curation/v1/section", routes::section);
        server.route("GET", "/api/curation/v1/image", routes::image);
    }

    private Object tab(StubServer.Request request) {
        JsonObject tab = tabs.get(request.param("tab_id"));
        if (tab == null) {
            throw new StubServer.ApiError(404, "NOT_FOUND");
        }
        return tab;
    }

    private Object section(StubServer.Request request) {
        String key = request.param("key");
        if (key == null || !sections.has(key)) {
            throw new StubServer.ApiError(404, "NOT_FOUND");
        }
        String sort = request.param("sort");
        if (sort == null || sort.isEmpty()) {
            sort = SORT_POPULAR;
        }
        if (comparator(sort) == null) {
            throw new StubServer.ApiError(400, "UNKNOWN_SORT");
        }
        Map<String, Object> section = build(sections.getAsJsonObject(key), sort);
        section.put("key", key);
        return section;
    }

    /** One section or part: its own "sort" wins over the requested one. */
    private Map<String, Object> build(JsonObject def, String requestedSort) {
        Map<String, Object> out = new LinkedHashMap<>();
        String type = str(def, "type");
        out.put("type", type);
        out.put("title", str(def, "title"));
        List<JsonObject> matching = matching(str(def, "genre"));
        out.put("total", matching.size());
        if (def.has("children")) {
            List<Object> children = new ArrayList<>();
            for (JsonElement child : def.getAsJsonArray("children")) {
                children.add(build(child.getAsJsonObject(), requestedSort));
            }
            out.put("children", children);
            return out;
        }
        if ("banner".equals(type)) {
            List<Object> list = new ArrayList<>();
            for (JsonObject banner : banners) {
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("id", banner.get("id").getAsLong());
                b.put("img", imageUrl("banner_id", banner.get("id").getAsString()));
                b.put("link", str(banner, "link"));
                list.add(b);
            }
            out.put("banners", list);
            return out;
        }
        String sort = def.has("sort") ? str(def, "sort") : requestedSort;
        matching.sort(comparator(sort));
        int limit = def.has("limit") ? def.get("limit").getAsInt() : matching.size();
        List<Object> list = new ArrayList<>();
        for (JsonObject content : matching.subList(0, Math.min(limit, matching.size()))) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("content_id", content.get("content_id").getAsLong());
            c.put("title", str(content, "title"));
            c.put("thumbnail", imageUrl("content_id", content.get("content_id").getAsString()));
            list.add(c);
        }
        out.put("contents", list);
        return out;
    }

    private List<JsonObject> matching(String genre) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject content : contents) {
            if (genre == null || genre.equals(str(content, "genre"))) {
                out.add(content);
            }
        }
        return out;
    }

    static Comparator<JsonObject> comparator(String sort) {
        switch (sort) {
            case SORT_POPULAR:
                return Comparator.comparingLong((JsonObject c) -> c.get("views").getAsLong()).reversed();
            case SORT_LATEST:
                return Comparator.comparing((JsonObject c) -> c.get("updated").getAsString()).reversed();
            case SORT_TITLE:
                return Comparator.comparing((JsonObject c) -> c.get("title").getAsString());
            default:
                return null;
        }
    }

    private Object image(StubServer.Request request) {
        String contentId = request.param("content_id");
        String bannerId = request.param("banner_id");
        for (JsonObject content : contents) {
            if (content.get("content_id").getAsString().equals(contentId)) {
                return PlaceholderImages.png("content" + contentId, 120, 160);
            }
        }
        for (JsonObject banner : banners) {
            if (banner.get("id").getAsString().equals(bannerId)) {
                return PlaceholderImages.png("banner" + bannerId, 360, 120);
            }
        }
        throw new StubServer.ApiError(404, "NOT_FOUND");
    }

    private String imageUrl(String name, String id) {
        return "http://" + server.host() + "/api/curation/v1/image?" + name + "=" + id;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}

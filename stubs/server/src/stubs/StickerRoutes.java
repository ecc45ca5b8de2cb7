/*
 * Loads sticker packs keyed by sticker_id from the sticker seed and serves a pack as JSON whose
 * image links point back to this server's image route. The image route matches name against the
 * tray, then the stickers, then banner_id against the banners. It draws a solid-colour PNG of
 * 96×96, 128×128 or 360×120 pixels.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Sticker packs of the catalogue: a pack with its banners and stickers, and their pictures. */
final class StickerRoutes {
    private final StubServer server;
    private final Map<String, JsonObject> packs = new LinkedHashMap<>();

    private StickerRoutes(StubServer server, JsonObject seed) {
        this.server = server;
        for (JsonElement e : seed.getAsJsonArray("packs")) {
            packs.put(e.getAsJsonObject().get("sticker_id").getAsString(), e.getAsJsonObject());
        }
    }

    static void register(StubServer server) {
        StickerRoutes routes = new StickerRoutes(server, StubServer.seedFile("sticker"));
        server.route("GET", "/api/sticker/v1/pack", routes::pack);
        server.route("GET", "/api/sticker/v1/image", routes::image);
    }

    private JsonObject find(StubServer.Request request) {
        JsonObject pack = packs.get(request.param("sticker_pack_id"));
        if (pack == null) {
            throw new StubServer.ApiError(404, "NOT_FOUND");
        }
        return pack;
    }

    private Object pack(StubServer.Request request) {
        JsonObject pack = find(request);
        String id = pack.get("sticker_id").getAsString();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sticker_id", pack.get("sticker_id").getAsLong());
        out.put("sticker_name", pack.get("sticker_name").getAsString());
        out.put("sticker_thumbnail", imageUrl(id, "name", pack.get("tray").getAsString()));
        out.put("sticker_valid_dt", pack.get("sticker_valid_dt").getAsString());
        out.put("publisher", pack.get("publisher").getAsString());
        List<Object> banners = new ArrayList<>();
        for (JsonElement e : pack.getAsJsonArray("banners")) {
            JsonObject banner = e.getAsJsonObject();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", banner.get("id").getAsLong());
            b.put("img", imageUrl(id, "banner_id", banner.get("id").getAsString()));
            b.put("link", banner.get("link").getAsString());
            banners.add(b);
        }
        out.put("banners", banners);
        List<Object> files = new ArrayList<>();
        for (JsonElement e : pack.getAsJsonArray("stickers")) {
            JsonObject sticker = e.getAsJsonObject();
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("name", sticker.get("name").getAsString());
            f.put("url", imageUrl(id, "name", sticker.get("name").getAsString()));
            f.put("emojis", StubServer.GSON.fromJson(sticker.get("emojis"), List.class));
            files.add(f);
        }
        out.put("sticker_files", files);
        return out;
    }

    private Object image(StubServer.Request request) {
        JsonObject pack = find(request);
        String id = pack.get("sticker_id").getAsString();
        String name = request.param("name");
        String bannerId = request.param("banner_id");
        if (name != null && name.equals(pack.get("tray").getAsString())) {
            return PlaceholderImages.png("tray" + id, 96, 96);
        }
        for (JsonElement e : pack.getAsJsonArray("stickers")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return PlaceholderImages.png("sticker" + id + "/" + name, 128, 128);
            }
        }
        for (JsonElement e : pack.getAsJsonArray("banners")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(bannerId)) {
                return PlaceholderImages.png("banner" + id + "/" + bannerId, 360, 120);
            }
        }
        throw new StubServer.ApiError(404, "NOT_FOUND");
    }

    private String imageUrl(String packId, String name, String value) {
        return "http://" + server.host() + "/api/sticker/v1/image?sticker_pack_id=" + packId + "&" + name + "=" + value;
    }
}

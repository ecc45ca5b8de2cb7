package stubs;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The main screen's calls: its start-up popups. */
final class MainScreenRoutes {
    private MainScreenRoutes() {
    }

    static void register(StubServer server) {
        List<Map<String, Object>> popups = new ArrayList<>();
        for (JsonElement e : server.seed("main_popups").getAsJsonArray()) {
            popups.add(StubServer.GSON.fromJson(e, Map.class));
        }
        server.route("GET", "/api/curation/v1/main-popup", request -> popups);
    }
}

package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The app's event log: keeps every page event it receives, in order. */
public final class EventRoutes {
    private static final Map<StubServer, EventRoutes> ALL = new WeakHashMap<>();

    public final List<JsonObject> events = new ArrayList<>();
    /** How many events each call brought. */
    public final List<Integer> batches = new ArrayList<>();

    private EventRoutes() {
    }

    public static EventRoutes of(StubServer server) {
        return ALL.get(server);
    }

    static void register(StubServer server) {
        EventRoutes r = new EventRoutes();
        ALL.put(server, r);
        for (JsonElement e : StubServer.seedFile("events").getAsJsonArray("events")) {
            r.events.add(e.getAsJsonObject());
        }
        server.route("POST", "/api/bi/v1/events", request -> {
            int count = 0;
            for (JsonElement e : JsonParser.parseString(request.body).getAsJsonArray()) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("type")) {
                    throw new StubServer.ApiError(400, "BAD_EVENT");
                }
                r.events.add(e.getAsJsonObject());
                count++;
            }
            r.batches.add(count);
            return count;
        });
    }
}

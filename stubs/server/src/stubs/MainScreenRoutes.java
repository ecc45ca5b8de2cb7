package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen's calls: start-up popups, floating point messages, the point status (balance,
 * gacha campaign, boost), the ticker and the point page. State is seeded from
 * seed-mainscreen.json; its times are minutes from the server's start, so the windows hold
 * whenever the server runs.
 */
final class MainScreenRoutes {

    /** Something shown between start and end; a null bound leaves that side open. */
    static class Windowed {
        Integer start_min;
        Integer end_min;
        transient Date startDt;
        transient Date endDt;

        void resolve(long base) {
            startDt = start_min == null ? null : new Date(base + start_min * 60_000L);
            endDt = end_min == null ? null : new Date(base + end_min * 60_000L);
        }

        boolean holds(Date now) {
            return (startDt == null || !startDt.after(now)) && (endDt == null || endDt.after(now));
        }

        boolean ended(Date now) {
            return endDt != null && !endDt.after(now);
        }
    }

    static final class Popup extends Windowed {
        long id;
        String img;
        String link;
    }

    static final class Message extends Windowed {
        long id;
        String account_id;
        String message;
        long point;
        String type;
    }

    static final class Campaign extends Windowed {
        long prize_price;
    }

    static final class Boost extends Windowed {
        String account_id;
        int magnification;
    }

    static final class Ticker extends Windowed {
        long id;
        String text;
        String link;
    }

    static final class PointPage {
        String title;
        String body;
    }

    final List<Popup> popups = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, Long> points = new HashMap<>();
    Campaign campaign;
    final List<Boost> boosts = new ArrayList<>();
    final List<Ticker> tickers = new ArrayList<>();
    PointPage pointPage;

    private MainScreenRoutes(JsonObject seed) {
        long base = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("main_popups")) {
            popups.add(windowed(e, Popup.class, base));
        }
        for (JsonElement e : seed.getAsJsonArray("point_messages")) {
            messages.add(windowed(e, Message.class, base));
        }
        JsonObject balances = seed.getAsJsonObject("points");
        for (String accountId : balances.keySet()) {
            points.put(accountId, balances.get(accountId).getAsLong());
        }
        campaign = windowed(seed.get("point_campaign"), Campaign.class, base);
        for (JsonElement e : seed.getAsJsonArray("point_boosts")) {
            boosts.add(windowed(e, Boost.class, base));
        }
        for (JsonElement e : seed.getAsJsonArray("tickers")) {
            tickers.add(windowed(e, Ticker.class, base));
        }
        pointPage = StubServer.GSON.fromJson(seed.get("point_page"), PointPage.class);
    }

    private static <T extends Windowed> T windowed(JsonElement e, Class<T> type, long base) {
        T t = StubServer.GSON.fromJson(e, type);
        t.resolve(base);
        return t;
    }

    static void register(StubServer server) {
        MainScreenRoutes state = new MainScreenRoutes(StubServer.seedFile("mainscreen"));
        server.route("GET", "/api/curation/v1/main-popup", request -> state.mainPopups());
        server.route("GET", "/api/point/v1/messages", request -> state.pointMessages(request.requireAccount()));
        server.route("GET", "/api/point/v1/status", request -> state.pointStatus(request.requireAccount()));
        server.route("GET", "/api/app/v1/ticker", request -> state.ticker(request.requireAccount()));
        server.route("GET", "/point", request -> state.pointPage(request));
    }

    /** The popups that have not ended, first to show first; the app picks the one whose window holds. */
    List<Map<String, Object>> mainPopups() {
        Date now = new Date();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Popup p : popups) {
            if (p.ended(now)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("img", p.img);
            m.put("link", p.link);
            m.put("start_dt", p.startDt);
            m.put("end_dt", p.endDt);
            out.add(m);
        }
        return out;
    }

    /** Every message of the account, in and out of its window: the app keeps those whose window holds. */
    List<Map<String, Object>> pointMessages(Accounts.Account account) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Message msg : messages) {
            if (msg.account_id != null && !msg.account_id.equals(account.accountId)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", msg.id);
            m.put("message", msg.message);
            m.put("point", msg.point);
            m.put("type", msg.type);
            m.put("start_dt", msg.startDt);
            m.put("end_dt", msg.endDt);
            out.add(m);
        }
        return out;
    }

    /**
     * The account's balance, the campaign (active while its window holds) and the account's boost
     * that has not ended yet; the app checks the boost's window itself.
     */
    Map<String, Object> pointStatus(Accounts.Account account) {
        Date now = new Date();
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("remain_amount", points.getOrDefault(account.accountId, 0L));
        out.put("point", point);
        if (campaign != null) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("is_active", campaign.holds(now));
            c.put("prize_price", campaign.prize_price);
            out.put("point_campaign", c);
        }
        Boost boost = null;
        for (Boost b : boosts) {
            if ((b.account_id == null || b.account_id.equals(account.accountId)) && !b.ended(now)) {
                boost = b;
                break;
            }
        }
        if (boost != null) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("start_dt", boost.startDt);
            b.put("end_dt", boost.endDt);
            b.put("magnification", boost.magnification);
            out.put("point_boost", b);
        } else {
            out.put("point_boost", null);
        }
        return out;
    }

    /** The first ticker whose window holds now, or none. */
    Map<String, Object> ticker(Accounts.Account account) {
        Date now = new Date();
        for (Ticker t : tickers) {
            if (t.holds(now)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", t.id);
                m.put("text", t.text);
                m.put("link", t.link);
                return m;
            }
        }
        return null;
    }

    /** The point page the point tab shows, with the balance of the signed-in account. */
    StubServer.Raw pointPage(StubServer.Request request) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(pointPage.title).append("</title></head><body><h1>").append(pointPage.title).append("</h1><p>")
                .append(pointPage.body).append("</p>");
        if (request.account != null) {
            html.append("<p id=\"balance\">").append(points.getOrDefault(request.account.accountId, 0L)).append(" P</p>");
        }
        return new StubServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}

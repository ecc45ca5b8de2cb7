package stubs;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web pages the app's links open, under the host the app's server setting points at: each
 * page is known by the first part of its path. A page that asks for an SMS code sends the app
 * the "sms" link and takes the code back through onSmsVerificationCode.
 */
final class LinkRoutes {
    static final class WebPage {
        String title;
        String body;
        boolean sms;
    }

    private LinkRoutes() {
    }

    static void register(StubServer server) {
        Map<String, WebPage> pages = new LinkedHashMap<>();
        JsonObject seed = StubServer.seedFile("links").getAsJsonObject("pages");
        for (String name : seed.keySet()) {
            pages.put(name, StubServer.GSON.fromJson(seed.get(name), WebPage.class));
        }
        server.route("GET", "*", request -> {
            String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
            int slash = path.indexOf('/');
            WebPage page = pages.get(slash < 0 ? path : path.substring(0, slash));
            if (page == null) {
                throw new StubServer.ApiError(404, "NOT_FOUND");
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(page.title).append("</title></head><body><h1>").append(page.title).append("</h1><p>")
                    .append(page.body).append("</p>");
            if (page.sms) {
                html.append("<input id=\"code\" inputmode=\"numeric\" maxlength=\"6\">")
                        .append("<script>function onSmsVerificationCode(code){document.getElementById('code').value=code;}")
                        .append("location.href='idn.comicreader://sms';</script>");
            }
            return new StubServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }
}

package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.LocalServer.on;

import com.google.gson.JsonObject;
import com.pelrilia.stubserver.LocalServer.HttpError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Feedback, title requests and the plain help pages of the local server, written for this project. */
public class MiscRoutes {
    /** what was sent, each with its sender ("guest" without a session) */
    static final List<JsonObject> FEEDBACK = new ArrayList<>(), REQUESTS = new ArrayList<>();

    static void register(Catalogue c) {
        on("POST", "api/v3/FeedBack/Submit", r -> {
            keep(c, r, FEEDBACK);
            synchronized (FEEDBACK) { return "نظر شما ثبت شد؛ شماره پیگیری " + FEEDBACK.size(); }
        });
        // the answer counts the requests for the same title
        on("POST", "api/v3/UserRequest", r -> {
            JsonObject b = keep(c, r, REQUESTS);
            long same;
            synchronized (REQUESTS) { same = REQUESTS.stream().filter(o -> str(o, "Message").trim().equalsIgnoreCase(str(b, "Message").trim())).count(); }
            return same + " نفر این عنوان را درخواست کرده‌اند.";
        });
        // help pages are page/<name>.html files beside the catalogue, asked for without the suffix
        on("GET", "page/{}", r -> {
            Object f = Routes.file(c, "page/" + r.param(0));
            return f != null ? f : Routes.file(c, "page/" + r.param(0) + ".html");
        });
        // test hook: what was sent
        on("GET", "test/sent", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            synchronized (FEEDBACK) { out.put("feedback", new ArrayList<>(FEEDBACK)); }
            synchronized (REQUESTS) { out.put("requests", new ArrayList<>(REQUESTS)); }
            return out;
        });
    }

    static JsonObject keep(Catalogue c, LocalServer.Req r, List<JsonObject> into) {
        JsonObject b = r.body(JsonObject.class), u = Routes.optUser(c, r);
        if (str(b, "Message").trim().isEmpty()) throw new HttpError(400, Map.of("Message", "متن خالی است."));
        b.addProperty("User", u == null ? "guest" : str(u, "UserName"));
        synchronized (into) { into.add(b); }
        return b;
    }
}

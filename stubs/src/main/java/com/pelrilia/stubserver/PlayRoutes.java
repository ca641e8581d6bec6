package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.flag;
import static com.pelrilia.stubserver.Catalogue.num;
import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.LocalServer.on;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrilia.stubserver.LocalServer.Raw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The local server's play routes, written for this project: a title's links as the user may have them, subtitle checks, trailer views. */
class PlayRoutes {
    /** trailer id -> views */
    static final Map<String, Integer> TRAILER_VIEWS = new ConcurrentHashMap<>();

    static void register(Catalogue c) {
        on("GET", "api/v3/Movies/MovieDownloadLinksV4/{}", r -> {
            JsonObject m = c.find("movies", "MovieId", r.param(0));
            return m == null || !m.has("Links") ? null : links(c, Routes.optUser(c, r), flag(m, "IsFree"), m.getAsJsonArray("Links"));
        });
        // the subtitle check (util.SubtitleValidator) asks with HEAD
        on("HEAD", "subtitle/*", r -> {
            Raw f = (Raw) Routes.file(c, "subtitle/" + r.param(0));
            return f == null ? null : new Raw(200, f.type, new byte[0]);
        });
        on("POST", "api/v3/Trailers/View", r -> TRAILER_VIEWS.merge(str(r.body(JsonObject.class), "Id"), 1, Integer::sum) > 0);
    }

    /**
     * The links with absolute subtitle addresses (the Vtt ones as .vtt files); a non-free title's file addresses are
     * withheld (empty) from a guest or a user without remaining days.
     */
    static List<JsonObject> links(Catalogue c, JsonObject user, boolean free, Iterable<JsonElement> links) {
        boolean withheld = !free && (user == null || num(user, "RemainingDays") <= 0);
        String subs = str(Routes.config(c), "FN_SubtitleExternalBaseUrl");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : links) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"Subtitle", "EnSubtitle", "FaVtt", "EnVtt"})
                if (!str(l, k).isEmpty()) l.addProperty(k, subs + (k.endsWith("Vtt") ? str(l, k).replace(".srt", ".vtt") : str(l, k)));
            if (withheld) for (String k : new String[]{"Link", "PlayLink", "DirectLink", "DownloadLink"}) l.addProperty(k, "");
            out.add(l);
        }
        return out;
    }
}

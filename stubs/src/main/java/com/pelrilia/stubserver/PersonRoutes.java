package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.Catalogue.strs;
import static com.pelrilia.stubserver.LocalServer.GSON;
import static com.pelrilia.stubserver.LocalServer.on;

import com.google.gson.JsonObject;
import com.pelrilia.app.model.person.PersonModel;

import java.util.ArrayList;
import java.util.List;

/** The local server's person routes (details with the titles a person is in, per-user likes), written for this project. */
public class PersonRoutes {
    static void register(Catalogue c) {
        on("GET", "api/v3/persons/details/{}", r -> {
            JsonObject p = c.find("people", "Id", r.param(0));
            if (p == null) return null;
            JsonObject o = p.deepCopy(), u = Routes.optUser(c, r);
            String b = str(p, "Birthday"); // yyyy-MM-dd in the catalogue; the page reads MM/dd/yyyy
            if (b.matches("\\d{4}-\\d\\d-\\d\\d")) o.addProperty("Birthday", b.substring(5, 7) + "/" + b.substring(8) + "/" + b.substring(0, 4));
            o.addProperty("LikedByCurrentUser", u != null && WishlistState.of(u, "LikedPersons").contains(r.param(0)));
            // the person page's movie row shows the part of Name after "---": the role goes before it
            List<JsonObject> movies = new ArrayList<>();
            for (JsonObject m : titles(c, Routes.MOVIE, r.param(0))) {
                movies.add(m = m.deepCopy());
                m.addProperty("Name", (strs(m, "DirectorIds").contains(r.param(0)) ? "Director" : "Actor") + "---" + str(m, "Name"));
            }
            o.add("MovieList", GSON.toJsonTree(Routes.out(movies, Routes.MOVIE)));
            o.add("TvShowsList", GSON.toJsonTree(Routes.out(titles(c, Routes.SERIES, r.param(0)), Routes.SERIES)));
            return GSON.fromJson(o, PersonModel.class);
        });
        // toggles the like; the answer is the new state
        on("POST", "api/v3/persons/Like/{}", r -> {
            JsonObject u = Routes.user(c, r);
            if (c.find("people", "Id", r.param(0)) == null) return null;
            return WishlistState.toggle(u, "LikedPersons", r.param(0));
        });
    }

    /** The movies or series whose cast or directors hold the person. */
    static List<JsonObject> titles(Catalogue c, String[] kind, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : c.list(kind[0])) if (strs(o, "CastIds").contains(id) || strs(o, "DirectorIds").contains(id)) out.add(o);
        return out;
    }
}

package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.flag;
import static com.pelrilia.stubserver.Catalogue.num;
import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.Catalogue.strs;
import static com.pelrilia.stubserver.LocalServer.GSON;
import static com.pelrilia.stubserver.LocalServer.on;
import static com.pelrilia.stubserver.Routes.MOVIE;
import static com.pelrilia.stubserver.Routes.SERIES;
import static com.pelrilia.stubserver.Routes.optUser;
import static com.pelrilia.stubserver.Routes.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pelrilia.stubserver.LocalServer.HttpError;
import com.pelrilia.stubserver.LocalServer.Raw;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The local server's user lists (items, order, tags, privacy, likes, the featured flag), wishlists and liked titles,
 * written for this project. The lists start as copies of the catalogue's; the title sets live in WishlistState.
 */
final class ListRoutes {
    private static final List<JsonObject> LISTS = new ArrayList<>();
    private static int lastId;
    static final int PAGE = 12;

    private ListRoutes() { }

    static void register(Catalogue c) {
        for (JsonObject l : c.list("lists")) {
            JsonObject o = l.deepCopy();
            if (o.has("Tags") && !o.get("Tags").isJsonArray()) o.add("Tags", GSON.toJsonTree(split(str(o, "Tags"))));
            LISTS.add(o);
            lastId = Math.max(lastId, (int) num(o, "Id"));
        }
        on("POST", "api/v3/list/filter", r -> filter(c, user(c, r), r.body(JsonObject.class)));
        on("GET", "api/v3/list/details/{}", r -> details(c, optUser(c, r), r.param(0)));
        on("POST", "api/v3/list/new", r -> save(c, user(c, r), r.body(JsonObject.class), null));
        on("POST", "api/v3/list/edit", r -> {
            JsonObject u = user(c, r), b = r.body(JsonObject.class);
            return save(c, u, b, owned(u, str(b, "Id")));
        });
        on("GET", "api/v3/list/delete/{}", r -> {
            JsonObject l = owned(user(c, r), r.param(0));
            synchronized (ListRoutes.class) { return LISTS.remove(l); }
        });
        on("GET", "api/v3/list/Featured/{}", r -> { // the admin's switch; answers the new state
            JsonObject u = user(c, r), l = list(u, r.param(0));
            if (!flag(u, "IsAdmin")) throw new HttpError(403, Map.of("Message", "Only an admin can feature a list."));
            synchronized (ListRoutes.class) { l.addProperty("Featured", !flag(l, "Featured")); return flag(l, "Featured"); }
        });
        on("GET", "api/v3/list/Like/{}", r -> { // likes or unlikes; answers whether the user likes it now
            JsonObject u = user(c, r), l = list(u, r.param(0));
            synchronized (ListRoutes.class) {
                JsonArray likes = l.has("Likes") ? l.getAsJsonArray("Likes") : new JsonArray();
                l.add("Likes", likes);
                return likes.remove(new JsonPrimitive(str(u, "UserId"))) ? false : add(likes, str(u, "UserId"));
            }
        });
        on("POST", "api/v3/list/addItem", r -> item(c, user(c, r), r.body(JsonObject.class), true));
        on("POST", "api/v3/list/removeItem", r -> item(c, user(c, r), r.body(JsonObject.class), false));
        on("POST", "api/v3/list/reorder", r -> { // moves the item at OldPosition to NewPosition (1-based)
            JsonObject b = r.body(JsonObject.class), l = owned(user(c, r), str(b, "ListId"));
            synchronized (ListRoutes.class) {
                List<JsonElement> items = new ArrayList<>();
                l.getAsJsonArray("Items").forEach(items::add);
                int from = (int) num(b, "OldPosition"), to = (int) num(b, "NewPosition");
                if (from < 1 || to < 1 || from > items.size() || to > items.size())
                    throw new HttpError(400, Map.of("Message", "No item at that position."));
                items.add(to - 1, items.remove(from - 1));
                l.add("Items", GSON.toJsonTree(items));
                return true;
            }
        });

        // the user's wishlists, and the titles and people a user (the profile's userId) liked, paged with TotalPage
        on("GET", "api/v3/Movies/UserMovieWishList/{}", r -> paged(Routes.out(titles(c, user(c, r), "WishMovies"), MOVIE), r.param(0)));
        on("GET", "api/v3/Tvs/UserTvShowWishList/{}", r -> paged(Routes.out(titles(c, user(c, r), "WishSeries"), SERIES), r.param(0)));
        on("GET", "api/v3/Movies/LikedMovies", r -> paged(Routes.out(titles(c, profile(c, r), "LikedMovies"), MOVIE), r.q("page", "1")));
        on("GET", "api/v3/Tvs/LikedTvShow", r -> paged(Routes.out(titles(c, profile(c, r), "LikedSeries"), SERIES), r.q("page", "1")));
        on("GET", "api/v3/Persons/UserPersonList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : titles(c, profile(c, r), "LikedPersons")) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", str(p, "Id"));
                o.addProperty("Name", str(p, "Name"));
                o.addProperty("Profile", str(p, "Picture"));
                out.add(o);
            }
            return paged(out, r.q("page", "1"));
        });
    }

    static boolean add(JsonArray a, String v) { a.add(v); return true; }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String t : s.split(",")) if (!t.trim().isEmpty()) out.add(t.trim());
        return out;
    }

    static List<String> texts(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? strs(o, key) : new ArrayList<>();
    }

    /** "Movie", "Series" or "Person" for an entity or list type name (Tv and Series are one), else null. */
    static String kind(String type) {
        return type.equals("Movie") || type.equals("Person") ? type : type.equals("Tv") || type.equals("Series") ? "Series" : null;
    }

    static String listType(JsonObject l) { return str(l, "UserListType").isEmpty() ? "General" : str(l, "UserListType"); }

    static JsonObject entity(Catalogue c, String kind, String id) {
        return kind.equals("Movie") ? c.find("movies", "MovieId", id) : kind.equals("Series") ? c.find("series", "TvShowId", id)
                : c.find("people", "Id", id);
    }

    /** A list the user (or a guest, null) may see: its owner's, or a public one. */
    static synchronized JsonObject list(JsonObject u, String id) {
        for (JsonObject l : LISTS) {
            if (!str(l, "Id").equals(id)) continue;
            if (flag(l, "Private") && (u == null || !str(u, "UserId").equals(str(l, "UserId"))))
                throw new HttpError(403, Map.of("Message", "This list is private."));
            return l;
        }
        throw new HttpError(404, Map.of("Message", "No such list."));
    }

    /** A list the user may change: the owner's, or any for an admin. */
    static JsonObject owned(JsonObject u, String id) {
        JsonObject l = list(u, id);
        if (!flag(u, "IsAdmin") && !str(u, "UserId").equals(str(l, "UserId")))
            throw new HttpError(403, Map.of("Message", "Only the list's owner can change it."));
        return l;
    }

    /** The lists the user may see, as ListFilter asks: owner, type, tags, query, featured, liked, order, page. */
    static List<JsonObject> filter(Catalogue c, JsonObject u, JsonObject f) {
        String uid = str(u, "UserId"), owner = str(f, "UserId"), type = str(f, "UserListType"), entity = str(f, "EntityId");
        String q = str(f, "SearchQuery").trim().toLowerCase(), order = str(f, "OrderType");
        List<String> tags = texts(f, "Tags");
        List<JsonObject> found = new ArrayList<>();
        synchronized (ListRoutes.class) {
            for (JsonObject l : LISTS) {
                if (flag(l, "Private") && !uid.equals(str(l, "UserId"))) continue;
                if (!owner.isEmpty() && !owner.equals(str(l, "UserId"))) continue;
                if (kind(type) != null && !listType(l).equals(type) && !listType(l).equals("General")) continue;
                if (!texts(l, "Tags").containsAll(tags)) continue;
                if (!q.isEmpty() && !(str(l, "Name") + "\n" + str(l, "Description")).toLowerCase().contains(q)) continue;
                if (flag(f, "IsFeatured") && !flag(l, "Featured")) continue;
                if (flag(f, "IsLikedByMe") && !texts(l, "Likes").contains(uid)) continue;
                found.add(l);
            }
        }
        Comparator<JsonObject> cmp = order.equals("Views") ? Comparator.comparingDouble(l -> num(l, "Views"))
                : order.equals("Like") ? Comparator.comparingInt(l -> texts(l, "Likes").size())
                : order.equals("IsFeatured") ? Comparator.comparing(l -> flag(l, "Featured")) : Comparator.comparingDouble(l -> num(l, "Id"));
        found.sort(cmp.reversed());
        int size = (int) num(f, "PageSize"), start = size > 0 ? (Math.max((int) num(f, "Page"), 1) - 1) * size : 0;
        List<JsonObject> out = new ArrayList<>();
        for (int i = start; i < found.size() && (size <= 0 || i < start + size); i++)
            out.add(summary(c, u, found.get(i), entity.isEmpty() ? null : new String[]{kind(type), entity}));
        return out;
    }

    /** A list as UserList for this user; with probe {kind, id}, ItemExist tells whether the list holds it. */
    static synchronized JsonObject summary(Catalogue c, JsonObject u, JsonObject l, String[] probe) {
        String uid = u == null ? "" : str(u, "UserId"), images = str(Routes.config(c), "FN_ImageUrl");
        JsonObject o = new JsonObject(), owner = c.find("users", "UserId", str(l, "UserId"));
        for (String k : new String[]{"Id", "Name", "Description", "CreatedTime", "UserId"}) if (l.has(k)) o.add(k, l.get(k));
        o.addProperty("UserName", owner == null ? "" : str(owner, "FullName"));
        o.addProperty("UserListType", listType(l));
        o.addProperty("Private", flag(l, "Private"));
        o.addProperty("IsFeatured", flag(l, "Featured"));
        o.addProperty("IsOwner", uid.equals(str(l, "UserId")));
        o.addProperty("IsLiked", texts(l, "Likes").contains(uid));
        o.addProperty("LikeCounts", texts(l, "Likes").size());
        o.addProperty("ViewCounts", (int) num(l, "Views"));
        o.addProperty("ItemsCount", l.getAsJsonArray("Items").size());
        o.add("Tags", GSON.toJsonTree(texts(l, "Tags")));
        JsonArray pics = new JsonArray();
        boolean exists = false;
        for (JsonElement e : l.getAsJsonArray("Items")) {
            JsonObject it = e.getAsJsonObject(), t = entity(c, str(it, "Type"), str(it, "Id"));
            if (t != null && pics.size() < 4) pics.add(images + (t.has("Poster") ? str(t, "Poster") : str(t, "Picture")));
            exists |= probe != null && str(it, "Type").equals(probe[0]) && str(it, "Id").equals(probe[1]);
        }
        o.add("Images", pics);
        o.addProperty("Image", pics.size() > 0 ? pics.get(0).getAsString() : images + "list/" + str(l, "Id") + ".png");
        o.addProperty("ItemExist", exists);
        return o;
    }

    /** UserListDetails: the list and its items by kind, each with its place in the list; counts the view. */
    static JsonObject details(Catalogue c, JsonObject u, String id) {
        JsonObject l = list(u, id), d = new JsonObject();
        JsonArray movies = new JsonArray(), series = new JsonArray(), people = new JsonArray();
        synchronized (ListRoutes.class) {
            l.addProperty("Views", (int) num(l, "Views") + 1);
            int pos = 0;
            for (JsonElement e : l.getAsJsonArray("Items")) {
                JsonObject it = e.getAsJsonObject(), t = entity(c, str(it, "Type"), str(it, "Id")), o = new JsonObject();
                pos++;
                if (t == null) continue;
                o.addProperty("Id", id + "-" + pos);
                o.addProperty("EntityId", str(it, "Id"));
                o.addProperty("Position", pos);
                o.addProperty("AddedTime", str(it, "AddedTime"));
                o.addProperty("Name", str(t, "Name"));
                if (str(it, "Type").equals("Person")) {
                    o.addProperty("Picture", str(t, "Picture"));
                    people.add(o);
                    continue;
                }
                for (String[] k : new String[][]{{"FaName", "FaName"}, {"Poster", "Poster"}, {"Genres", "Genres"}, {"ImdbRate", "ImdbRating"},
                        {"RunTime", "RunTime"}, {"Year", "Year"}, {"FirstAirDate", "Year"}, {"Image", "BackDrop"}}) o.addProperty(k[0], str(t, k[1]));
                if (str(it, "Type").equals("Series")) o.addProperty("LastAirDate", SeriesRoutes.lastAirDate(t).split("-")[0]); // a year, as FirstAirDate
                (str(it, "Type").equals("Movie") ? movies : series).add(o);
            }
        }
        d.add("UserList", summary(c, u, l, null));
        d.add("MovieItems", movies);
        d.add("TvItems", series);
        d.add("PersonItems", people);
        return d;
    }

    /** Creates (l null) or edits a list from a CreateList body; a list needs a name. */
    static JsonObject save(Catalogue c, JsonObject u, JsonObject b, JsonObject l) {
        String name = str(b, "Name").trim(), type = str(b, "UserListType");
        if (name.isEmpty()) throw new HttpError(400, Map.of("Message", "A list needs a name."));
        synchronized (ListRoutes.class) {
            if (l == null) {
                l = new JsonObject();
                l.addProperty("Id", ++lastId);
                l.addProperty("UserId", str(u, "UserId"));
                l.addProperty("CreatedTime", LocalDateTime.now().withNano(0).toString());
                l.add("Items", new JsonArray());
                l.add("Likes", new JsonArray());
                LISTS.add(l);
            }
            l.addProperty("Name", name);
            l.addProperty("Description", str(b, "Description"));
            l.addProperty("Private", flag(b, "IsPrivate"));
            l.addProperty("UserListType", type.isEmpty() || type.equals("None") ? "General" : type);
            l.add("Tags", GSON.toJsonTree(texts(b, "Tags")));
        }
        return summary(c, u, l, null);
    }

    /** Adds or removes a title or person (ListItemBindingModel); the type is the body's, or the list's own. */
    static boolean item(Catalogue c, JsonObject u, JsonObject b, boolean add) {
        JsonObject l = owned(u, str(b, "ListId"));
        String own = kind(listType(l)), kind = kind(str(b, "EntityType")) == null ? own : kind(str(b, "EntityType")), id = str(b, "EntityId");
        if (kind == null || (own != null && !own.equals(kind)))
            throw new HttpError(400, Map.of("Message", "This list does not hold that kind of item."));
        if (entity(c, kind, id) == null) throw new HttpError(404, Map.of("Message", "No such item."));
        synchronized (ListRoutes.class) {
            JsonArray items = l.getAsJsonArray("Items");
            for (int i = 0; i < items.size(); i++) {
                JsonObject it = items.get(i).getAsJsonObject();
                if (!str(it, "Type").equals(kind) || !str(it, "Id").equals(id)) continue;
                if (!add) items.remove(i);
                return !add;
            }
            if (!add) return false;
            JsonObject it = new JsonObject();
            it.addProperty("Type", kind);
            it.addProperty("Id", id);
            it.addProperty("AddedTime", LocalDateTime.now().withNano(0).toString());
            items.add(it);
            return true;
        }
    }

    /** The user whose likes the profile shows (query userId); the caller must be signed in. */
    static JsonObject profile(Catalogue c, LocalServer.Req r) {
        user(c, r);
        JsonObject p = c.find("users", "UserId", r.q("userId", ""));
        if (p == null) throw new HttpError(404, Map.of("Message", "No such user."));
        return p;
    }

    /** The catalogue objects of a user's title set, the latest added first. */
    static List<JsonObject> titles(Catalogue c, JsonObject u, String set) {
        String kind = set.endsWith("Movies") ? "Movie" : set.endsWith("Series") ? "Series" : "Person";
        List<JsonObject> out = new ArrayList<>();
        for (String id : WishlistState.of(u, set)) {
            JsonObject t = entity(c, kind, id);
            if (t != null) out.add(0, t);
        }
        return out;
    }

    /** One page (PAGE items) as JSON, with the page count in the TotalPage header. */
    static Raw paged(List<?> all, String page) {
        int p = Math.max(1, Integer.parseInt(page)), start = (p - 1) * PAGE;
        List<?> part = start >= all.size() ? Collections.emptyList() : all.subList(start, Math.min(all.size(), start + PAGE));
        Raw raw = new Raw(200, "application/json; charset=utf-8", GSON.toJson(part).getBytes(StandardCharsets.UTF_8));
        raw.headers.put("TotalPage", String.valueOf(Math.max(1, (all.size() + PAGE - 1) / PAGE)));
        return raw;
    }
}

/*
 * Serves the series page from the catalogue and keeps per-user series state in static in-memory
 * maps: likes and dislikes per series, comment likes, comment approvals and watched episodes. A
 * series' entry in LIKES is seeded on first access from the users' LikedSeries and the series'
 * Dislikes. The LIKES monitor also guards the comment-like, approval and watched collections.
 * like() writes both LIKES and the user's LikedSeries, so the two stay in step.
 */
package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.flag;
import static com.pelrilia.stubserver.Catalogue.num;
import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.Catalogue.strs;
import static com.pelrilia.stubserver.LocalServer.GSON;
import static com.pelrilia.stubserver.LocalServer.on;
import static com.pelrilia.stubserver.Routes.optUser;
import static com.pelrilia.stubserver.Routes.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrilia.stubserver.LocalServer.HttpError;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The series page's routes, written for this project, with the per-user state they change: likes and
 * dislikes, watched episodes, comment likes and approvals (the wishlist and liked sets are WishlistState's; reports are
 * MovieRoutes'). The catalogue's own lists seed it.
 */
public class SeriesRoutes {
    /** series id -> user id -> {1 like / -1 dislike, time} */
    static final Map<String, Map<String, Object[]>> LIKES = new HashMap<>();
    static final Map<String, Set<String>> COMMENT_LIKES = new HashMap<>();
    static final Map<String, Boolean> APPROVED = new HashMap<>();
    static final Set<String> WATCHED = new HashSet<>();

    static void register(Catalogue c) {
        on("GET", "api/v3/Tvs/details/{}", r -> details(c, series(c, r.param(0)), null));
        on("GET", "api/v3/tvs/TvInfo/{}", r -> details(c, series(c, r.param(0)), user(c, r)));
        on("GET", "api/v3/Tvs/EpisodeListV4/{}", r -> {
            for (JsonObject s : c.list("series")) for (JsonElement e : s.getAsJsonArray("Seasons"))
                if (str(e.getAsJsonObject(), "SeasonId").equals(r.param(0))) return episodes(c, flag(s, "IsFree"), e.getAsJsonObject(), optUser(c, r));
            return null;
        });
        on("GET", "api/v3/Tvs/EpisodeListTRV2/{}", r -> { // a Turkish series' episodes of all seasons in one list
            List<JsonObject> out = new ArrayList<>();
            JsonObject s = series(c, r.param(0));
            for (JsonElement e : s.getAsJsonArray("Seasons")) out.addAll(episodes(c, flag(s, "IsFree"), e.getAsJsonObject(), optUser(c, r)));
            return out;
        });
        on("GET", "api/v3/Tvs/recommendedByItem/{}", r -> {
            JsonObject s = series(c, r.param(0));
            Set<String> genres = Routes.split(str(s, "Genres"));
            return Routes.out(Routes.sorted(c.list("series"), "ImdbRating").stream().filter(o -> o != s && !str(o, "TvShowId").equals(str(s, "TvShowId"))
                    && genres.stream().anyMatch(Routes.split(str(o, "Genres"))::contains)).collect(Collectors.toList()), Routes.SERIES);
        });
        on("GET", "api/v3/Tvs/lastcomment/{}", r -> { // the latest three top-level comments with their replies
            List<JsonObject> all = c.list("comments").stream().filter(m -> str(m, "EntityType").equals("Series")
                    && str(m, "EntityId").equals(r.param(0))).collect(Collectors.toList()), out = new ArrayList<>();
            for (JsonObject m : all) if (str(m, "ParentId").isEmpty()) out.add(0, comment(c, m, all, optUser(c, r)));
            return out.subList(0, Math.min(3, out.size()));
        });
        on("POST", "api/v3/tvs/likeComment/{}", r -> {
            JsonObject u = user(c, r), m = c.find("comments", "Id", r.param(0));
            if (m == null) return null;
            synchronized (LIKES) {
                Set<String> likes = commentLikes(m);
                if (!likes.remove(str(u, "UserId"))) likes.add(str(u, "UserId"));
                return Map.of("LikeCount", likes.size(), "Liked", likes.contains(str(u, "UserId")));
            }
        });
        on("POST", "api/v3/tvs/Like/{}", r -> like(c, r.param(0), user(c, r), 1));
        on("POST", "api/v3/tvs/RemoveLikeOrDislike/{}", r -> like(c, r.param(0), user(c, r), 0));
        on("POST", "api/v3/tvs/wishlist/{}", r -> WishlistState.toggle(user(c, r), "WishSeries", str(series(c, r.param(0)), "TvShowId")));
        on("POST", "api/v3/tvs/watched/{}", r -> {
            JsonObject u = user(c, r);
            for (JsonObject s : c.list("series")) for (JsonElement e : s.getAsJsonArray("Seasons"))
                for (JsonElement ep : e.getAsJsonObject().getAsJsonArray("Episodes"))
                    if (str(ep.getAsJsonObject(), "EpisodeId").equals(r.param(0))) return toggle(WATCHED, str(u, "UserId") + "/" + r.param(0));
            return null;
        });
        on("POST", "api/v3/tvs/approve/{}", r -> { // an admin approves a comment, or takes the approval back
            if (!flag(user(c, r), "IsAdmin")) throw new HttpError(403, Map.of("Message", "Admins only."));
            JsonObject m = c.find("comments", "Id", r.param(0));
            if (m == null) return null;
            synchronized (LIKES) { return APPROVED.merge(str(m, "Id"), !flag(m, "IsApproved"), (a, b) -> !a); }
        });
        on("GET", "api/v3/tvs/userLikeList/{}", r -> likers(c, r.param(0), 1));
        on("GET", "api/v3/tvs/userdislikelist/{}", r -> likers(c, r.param(0), -1));
    }

    static JsonObject series(Catalogue c, String id) {
        JsonObject s = c.find("series", "TvShowId", id);
        if (s == null) throw new HttpError(404, Map.of("Message", "No series " + id));
        return s;
    }

    /** The series as SeriesDetails; with a user, that user's like, wishlist and the counts. */
    static JsonObject details(Catalogue c, JsonObject s, JsonObject u) {
        String id = str(s, "TvShowId");
        JsonObject d = new JsonObject();
        String[][] from = {{"Id", "TvShowId"}, {"Name", "Name"}, {"FaName", "FaName"}, {"PosterPath", "Poster"}, {"FaGenres", "Genres"},
                {"FaOverview", "Overview"}, {"OriginCountry", "Country"}, {"OriginalLanguage", "Language"}, {"FirstAirDate", "Released"},
                {"ImdbRating", "ImdbRating"}, {"ProductionCompanies", "Company"}};
        for (String[] f : from) d.addProperty(f[0], str(s, f[1]));
        d.addProperty("IsFree", flag(s, "IsFree"));
        d.addProperty("Status", flag(s, "Airing") ? "Returning Series" : "Ended");
        d.addProperty("EpisodeRunTime", s.has("RunTime") ? str(s, "RunTime") : "0");
        JsonArray seasons = new JsonArray(), images = new JsonArray(), casts = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("Seasons")) {
            JsonObject season = e.getAsJsonObject().deepCopy();
            season.remove("Episodes");
            seasons.add(season);
        }
        d.addProperty("LastAirDate", lastAirDate(s));
        d.addProperty("NumberOfSeasons", String.valueOf(seasons.size()));
        d.add("Seasons", seasons);
        images.add(str(s, "BackDrop"));
        images.add(str(s, "Poster"));
        d.add("Images", images);
        for (String pid : strs(s, "CastIds")) {
            JsonObject p = c.find("people", "Id", pid), cast = new JsonObject();
            if (p == null) continue;
            cast.addProperty("Id", pid);
            cast.addProperty("Name", str(p, "Name"));
            cast.addProperty("Profile", str(p, "Picture"));
            casts.add(cast);
        }
        d.add("Casts", casts);
        d.add("Videos", s.has("Videos") ? s.get("Videos") : new JsonArray());
        d.addProperty("TotalComment", c.list("comments").stream().filter(m -> str(m, "EntityType").equals("Series") && str(m, "EntityId").equals(id)).count());
        synchronized (LIKES) {
            Map<String, Object[]> likes = likes(c, s);
            d.addProperty("TotalLike", likes.values().stream().filter(v -> (int) v[0] == 1).count());
            d.addProperty("TotalDislike", likes.values().stream().filter(v -> (int) v[0] == -1).count());
            if (u != null) {
                Object[] mine = likes.get(str(u, "UserId"));
                d.addProperty("LikedValue", mine == null ? 0 : (int) mine[0]);
                d.addProperty("IsLiked", mine != null && (int) mine[0] == 1);
                d.addProperty("IsInTheWishList", WishlistState.of(u, "WishSeries").contains(id));
            }
        }
        return d;
    }

    /** A season's episodes with their links; with a user, the episodes that user marked watched. */
    static List<JsonObject> episodes(Catalogue c, boolean free, JsonObject season, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : season.getAsJsonArray("Episodes")) {
            JsonObject ep = e.getAsJsonObject().deepCopy();
            if (!ep.has("DownloadLinks")) ep.add("DownloadLinks", new JsonArray());
            ep.add("DownloadLinks", GSON.toJsonTree(PlayRoutes.links(c, u, free, ep.getAsJsonArray("DownloadLinks")))); // as the user may have them
            synchronized (LIKES) { ep.addProperty("Watched", u != null && WATCHED.contains(str(u, "UserId") + "/" + str(ep, "EpisodeId"))); }
            out.add(ep);
        }
        return out;
    }

    /** A comment as CommentModel, with its replies as children. */
    static JsonObject comment(Catalogue c, JsonObject m, List<JsonObject> all, JsonObject u) {
        JsonObject o = new JsonObject(), author = c.find("users", "UserId", str(m, "UserId"));
        for (String k : new String[]{"Id", "Comment", "CreatedTime", "UserId", "Title"}) o.addProperty(k, str(m, k));
        JsonArray children = new JsonArray();
        for (JsonObject reply : all) if (str(reply, "ParentId").equals(str(m, "Id"))) children.add(comment(c, reply, all, u));
        o.add("Children", children);
        o.addProperty("RepCount", children.size());
        if (author != null) {
            o.addProperty("UserName", str(author, "FullName"));
            o.addProperty("UserProfile", str(author, "ProfilePictureThumb"));
            o.addProperty("UserPoint", (int) num(author, "Point"));
            o.addProperty("IsAdmin", flag(author, "IsAdmin"));
        }
        synchronized (LIKES) {
            Set<String> likes = commentLikes(m);
            o.addProperty("LikeCount", likes.size());
            o.addProperty("IsLiked", u != null && likes.contains(str(u, "UserId")));
            o.addProperty("IsApproved", APPROVED.getOrDefault(str(m, "Id"), flag(m, "IsApproved")));
        }
        return o;
    }

    /** The latest episode's air date, "0" for a series without episodes. */
    static String lastAirDate(JsonObject s) {
        String last = "0";
        for (JsonElement e : s.getAsJsonArray("Seasons"))
            for (JsonElement ep : e.getAsJsonObject().getAsJsonArray("Episodes"))
                if (str(ep.getAsJsonObject(), "AirDate").compareTo(last) > 0 || last.equals("0")) last = str(ep.getAsJsonObject(), "AirDate");
        return last;
    }

    static Set<String> commentLikes(JsonObject m) {
        return COMMENT_LIKES.computeIfAbsent(str(m, "Id"), k -> new HashSet<>(strs(m, "Likes")));
    }

    /** The series' likes and dislikes, seeded from the users' LikedSeries (which like keeps in step) and its Dislikes. */
    static Map<String, Object[]> likes(Catalogue c, JsonObject s) {
        return LIKES.computeIfAbsent(str(s, "TvShowId"), k -> {
            Map<String, Object[]> m = new LinkedHashMap<>();
            for (JsonObject u : c.list("users"))
                if (WishlistState.of(u, "LikedSeries").contains(k)) m.put(str(u, "UserId"), new Object[]{1, str(s, "Released") + "T00:00:00"});
            for (String id : strs(s, "Dislikes")) m.put(id, new Object[]{-1, str(s, "Released") + "T00:00:00"});
            return m;
        });
    }

    /** Sets the user's like (1) or removes the like or dislike (0); false when nothing changed. */
    static boolean like(Catalogue c, String id, JsonObject u, int value) {
        synchronized (LIKES) {
            Map<String, Object[]> likes = likes(c, series(c, id));
            WishlistState.put(u, "LikedSeries", str(series(c, id), "TvShowId"), value == 1);
            if (value == 0) return likes.remove(str(u, "UserId")) != null;
            Object[] old = likes.put(str(u, "UserId"), new Object[]{value, LocalDateTime.now().withNano(0).toString()});
            return old == null || (int) old[0] != value;
        }
    }

    static boolean toggle(Set<String> set, String key) {
        synchronized (LIKES) { return set.add(key) || !set.remove(key); }
    }

    /** The users who liked (1) or disliked (-1) a series, the latest first, as UserLikeListModel. */
    static List<JsonObject> likers(Catalogue c, String id, int value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (LIKES) {
            for (Map.Entry<String, Object[]> e : likes(c, series(c, id)).entrySet()) {
                JsonObject u = c.find("users", "UserId", e.getKey()), o = new JsonObject();
                if (u == null || (int) e.getValue()[0] != value) continue;
                o.addProperty("Id", e.getKey());
                o.addProperty("UserId", e.getKey());
                o.addProperty("FullName", str(u, "FullName"));
                o.addProperty("ProfilePicture", str(u, "ProfilePicture"));
                o.addProperty("ProfilePictureThumb", str(u, "ProfilePictureThumb"));
                o.addProperty("UserPoint", (int) num(u, "Point"));
                o.addProperty("IsAdmin", flag(u, "IsAdmin"));
                o.addProperty("CreatedTime", (String) e.getValue()[1]);
                out.add(0, o);
            }
        }
        return out;
    }
}

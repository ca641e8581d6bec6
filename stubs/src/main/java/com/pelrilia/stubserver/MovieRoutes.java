package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.flag;
import static com.pelrilia.stubserver.Catalogue.num;
import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.Catalogue.strs;
import static com.pelrilia.stubserver.LocalServer.GSON;
import static com.pelrilia.stubserver.LocalServer.on;
import static com.pelrilia.stubserver.Routes.MOVIE;
import static com.pelrilia.stubserver.Routes.optUser;
import static com.pelrilia.stubserver.Routes.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrilia.stubserver.LocalServer.HttpError;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The movie page's routes, written for this project: details, the user's own state, related movies, latest comments,
 * likes, watched marks, wishlists, comment likes and approvals, reports, the text-ad feed and a user's public page.
 * The per-user state lives here; the catalogue is only read.
 */
public class MovieRoutes {
    /** movie id -> (user id -> [1 like / -1 dislike, time]) */
    static final Map<String, Map<String, Object[]>> reactions = new HashMap<>();
    /** user id -> movie ids, in the order added */
    static final Map<String, Set<String>> watched = new HashMap<>();
    /** comment id -> user ids that like it / approval, seeded from the catalogue on first use */
    static final Map<String, Set<String>> commentLikes = new HashMap<>();
    static final Map<String, Boolean> approved = new HashMap<>();
    static final List<Map<String, String>> reports = new ArrayList<>();

    /** The date pattern the app's PersianDate reads by default (comments, release dates). */
    static final String LONG_DATE = "MMM dd yyyy hh:mma";

    static void register(Catalogue c) {
        on("GET", "api/v3/Movies/details/{}", r -> details(c, movie(c, r.param(0)), null));
        on("GET", "api/v3/Movies/MovieInfo/{}", r -> details(c, movie(c, r.param(0)), user(c, r)));
        on("GET", "api/v3/Movies/recommendedByItem/{}", r -> {
            JsonObject m = movie(c, r.param(0));
            Set<String> genres = Routes.split(str(m, "Genres"));
            return Routes.out(Routes.sorted(c.list("movies"), "ImdbRating").stream().filter(o -> o != m
                    && !Collections.disjoint(genres, Routes.split(str(o, "Genres")))).limit(20).collect(Collectors.toList()), MOVIE);
        });
        on("GET", "api/v3/Movies/latestcomments/{}", r -> comments(c, optUser(c, r), str(movie(c, r.param(0)), "MovieId")));
        on("POST", "api/v3/Movies/Like/{}", r -> react(c, r.param(0), user(c, r), 1));
        on("POST", "api/v3/Movies/RemoveLikeOrDislike/{}", r -> react(c, r.param(0), user(c, r), 0));
        on("GET", "api/v3/Movies/userLikeList/{}", r -> reacted(c, r.param(0), 1));
        on("GET", "api/v3/Movies/userdislikelist/{}", r -> reacted(c, r.param(0), -1));
        on("POST", "api/v3/Movies/watched/{}", r -> toggle(watched, str(user(c, r), "UserId"), str(movie(c, r.param(0)), "MovieId")));
        on("POST", "api/v3/Movies/wishlist/{}", r -> WishlistState.toggle(user(c, r), "WishMovies", str(movie(c, r.param(0)), "MovieId")));
        on("POST", "api/v3/Movies/likeComment/{}", r -> {
            String uid = str(user(c, r), "UserId");
            JsonObject cm = comment(c, r.param(0));
            synchronized (MovieRoutes.class) {
                Set<String> likes = likes(cm);
                if (!likes.remove(uid)) likes.add(uid);
                return Map.of("LikeCount", likes.size(), "Liked", likes.contains(uid));
            }
        });
        on("POST", "api/v3/Movies/approve/{}", r -> {
            if (!flag(user(c, r), "IsAdmin")) throw new HttpError(403, Map.of("Message", "Only an admin can approve comments."));
            JsonObject cm = comment(c, r.param(0));
            synchronized (MovieRoutes.class) {
                boolean now = !isApproved(cm);
                approved.put(str(cm, "Id"), now);
                return now;
            }
        });
        on("POST", "api/v3/Report/send", r -> {
            JsonObject b = r.body(JsonObject.class), u = optUser(c, r);
            String type = str(b, "ReportType");
            JsonObject e = type.equals("Movie") ? c.find("movies", "MovieId", str(b, "EntityId"))
                    : type.equals("Series") ? c.find("series", "TvShowId", str(b, "EntityId")) : null;
            if (e == null || str(b, "Title").isEmpty()) return false;
            Map<String, String> report = new LinkedHashMap<>();
            report.put("UserId", u == null ? "" : str(u, "UserId"));
            for (String k : new String[]{"ReportType", "EntityId", "Title", "Message"}) report.put(k, str(b, k));
            report.put("Time", LocalDateTime.now().toString());
            synchronized (MovieRoutes.class) { reports.add(report); }
            System.err.println("[localserver] report: " + report);
            return true;
        });
        // the house-ads feed: a JSON text the app parses a second time (TextAdUtils)
        on("GET", "api/ads/TextAd", r -> GSON.toJson(c.root.getAsJsonArray("textAds")));
    }

    static String date(String iso, String pattern) {
        try {
            return (iso.length() == 10 ? LocalDate.parse(iso).atStartOfDay() : LocalDateTime.parse(iso))
                    .format(DateTimeFormatter.ofPattern(pattern, Locale.US));
        } catch (Exception e) {
            return iso;
        }
    }

    static JsonObject movie(Catalogue c, String id) {
        JsonObject m = c.find("movies", "MovieId", id);
        if (m == null) throw new HttpError(404, Map.of("Message", "No movie " + id));
        return m;
    }

    static JsonObject comment(Catalogue c, String id) {
        JsonObject cm = c.find("comments", "Id", id);
        if (cm == null || !str(cm, "EntityType").equals("Movie")) throw new HttpError(404, Map.of("Message", "No movie comment " + id));
        return cm;
    }

    /** The page's MovieDetails from the catalogue; with a user, also that user's watched, wishlist and like state. */
    static synchronized JsonObject details(Catalogue c, JsonObject m, JsonObject u) {
        JsonObject d = new JsonObject();
        String id = str(m, "MovieId");
        String[][] same = {{"Id", "MovieId"}, {"Title", "Name"}, {"FaTitle", "FaName"}, {"Poster", "Poster"}, {"Genres", "Genres"},
                {"Year", "Year"}, {"RunTime", "RunTime"}, {"ImdbRating", "ImdbRating"}, {"ImdbVotes", "ImdbVotes"},
                {"Overview", "Overview"}, {"OriginalLanguage", "Language"}, {"ProductionCountries", "Country"},
                {"ProductionCompanies", "Company"}, {"Popularity", "Popularity"}};
        for (String[] f : same) d.addProperty(f[0], str(m, f[1]).isEmpty() ? "0" : str(m, f[1]));
        d.addProperty("ReleaseDate", date(str(m, "Released"), LONG_DATE));
        if (m.has("Certification")) d.addProperty("Certification", str(m, "Certification"));
        d.addProperty("IsFree", flag(m, "IsFree"));
        d.addProperty("IsDubbed", flag(m, "IsDubbed"));
        d.addProperty("HasDownloadLinks", Routes.hasLinks(m));
        d.addProperty("Metascore", (int) num(m, "Metascore"));
        JsonArray images = new JsonArray();
        for (String k : new String[]{"BackDrop", "Poster"}) if (!str(m, k).isEmpty()) images.add(str(m, k));
        d.add("Images", images);
        d.add("Videos", m.has("Videos") ? m.get("Videos") : new JsonArray());
        d.add("Casts", people(c, strs(m, "CastIds")));
        d.add("Directors", people(c, strs(m, "DirectorIds")));
        d.add("Writers", people(c, strs(m, "WriterIds")));
        Map<String, Object[]> rs = reactions(c, m);
        d.addProperty("TotalLike", rs.values().stream().filter(v -> (int) v[0] == 1).count());
        d.addProperty("TotalDislike", rs.values().stream().filter(v -> (int) v[0] == -1).count());
        d.addProperty("TotalComment", c.list("comments").stream().filter(cm -> isOf(cm, id)).count());
        if (u != null) {
            String uid = str(u, "UserId");
            Object[] mine = rs.get(uid);
            d.addProperty("LikedValue", mine == null ? 0 : (int) mine[0]);
            d.addProperty("IsLiked", mine != null && (int) mine[0] == 1);
            d.addProperty("Watched", watched.getOrDefault(uid, Collections.emptySet()).contains(id));
            d.addProperty("IsInTheWishList", WishlistState.of(u, "WishMovies").contains(id));
        }
        return d;
    }

    static JsonArray people(Catalogue c, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject p = c.find("people", "Id", id);
            if (p == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Id", id);
            o.addProperty("Name", str(p, "Name"));
            o.addProperty("Profile", str(p, "Picture"));
            out.add(o);
        }
        return out;
    }

    static boolean isOf(JsonObject cm, String movieId) {
        return str(cm, "EntityType").equals("Movie") && str(cm, "EntityId").equals(movieId);
    }

    /** The movie's likes and dislikes; the likes seeded from the users' LikedMovies, which react keeps in step. */
    static Map<String, Object[]> reactions(Catalogue c, JsonObject m) {
        return reactions.computeIfAbsent(str(m, "MovieId"), id -> {
            Map<String, Object[]> rs = new LinkedHashMap<>();
            for (JsonObject u : c.list("users"))
                if (WishlistState.of(u, "LikedMovies").contains(id)) rs.put(str(u, "UserId"), new Object[]{1, str(m, "Released") + "T00:00:00"});
            return rs;
        });
    }

    static Set<String> likes(JsonObject cm) {
        return commentLikes.computeIfAbsent(str(cm, "Id"), k -> new LinkedHashSet<>(strs(cm, "Likes")));
    }

    static boolean isApproved(JsonObject cm) {
        return approved.computeIfAbsent(str(cm, "Id"), k -> flag(cm, "IsApproved"));
    }

    /** The movie's top-level comments, newest first, with their replies; unapproved ones only to admins and their authors. */
    static synchronized List<JsonObject> comments(Catalogue c, JsonObject u, String movieId) {
        String uid = u == null ? "" : str(u, "UserId");
        boolean admin = u != null && flag(u, "IsAdmin");
        Map<String, JsonObject> top = new LinkedHashMap<>();
        List<JsonObject> all = c.list("comments").stream().filter(cm -> isOf(cm, movieId)
                && (admin || isApproved(cm) || str(cm, "UserId").equals(uid))).collect(Collectors.toList());
        for (JsonObject cm : all) if (str(cm, "ParentId").isEmpty()) top.put(str(cm, "Id"), row(c, cm, uid));
        for (JsonObject cm : all) {
            JsonObject parent = top.get(str(cm, "ParentId"));
            if (parent != null) parent.getAsJsonArray("Children").add(row(c, cm, uid));
        }
        List<JsonObject> out = new ArrayList<>(top.values());
        for (JsonObject o : out) o.addProperty("RepCount", o.getAsJsonArray("Children").size());
        out.sort((a, b) -> str(c.find("comments", "Id", str(b, "Id")), "CreatedTime").compareTo(str(c.find("comments", "Id", str(a, "Id")), "CreatedTime")));
        return out.subList(0, Math.min(5, out.size()));
    }

    static JsonObject row(Catalogue c, JsonObject cm, String uid) {
        JsonObject o = new JsonObject(), author = c.find("users", "UserId", str(cm, "UserId"));
        for (String k : new String[]{"Id", "UserId", "Title", "Comment"}) o.addProperty(k, str(cm, k));
        o.addProperty("CreatedTime", date(str(cm, "CreatedTime"), LONG_DATE));
        o.addProperty("UserName", author == null ? "" : str(author, "UserName"));
        if (author != null && !str(author, "ProfilePictureThumb").isEmpty()) o.addProperty("UserProfile", str(author, "ProfilePictureThumb"));
        o.addProperty("UserPoint", author == null ? 0 : (int) num(author, "Point"));
        o.addProperty("IsAdmin", author != null && flag(author, "IsAdmin"));
        o.addProperty("IsApproved", isApproved(cm));
        o.addProperty("LikeCount", likes(cm).size());
        o.addProperty("IsLiked", likes(cm).contains(uid));
        o.add("Children", new JsonArray());
        return o;
    }

    /** Sets (1) or clears (0) the user's reaction to a movie. */
    static synchronized boolean react(Catalogue c, String movieId, JsonObject u, int value) {
        String id = str(movie(c, movieId), "MovieId"), uid = str(u, "UserId");
        WishlistState.put(u, "LikedMovies", id, value == 1);
        Map<String, Object[]> rs = reactions(c, movie(c, movieId));
        if (value == 0) return rs.remove(uid) != null;
        rs.put(uid, new Object[]{value, LocalDateTime.now().toString()});
        return true;
    }

    static synchronized List<JsonObject> reacted(Catalogue c, String movieId, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Object[]> e : reactions(c, movie(c, movieId)).entrySet()) {
            JsonObject u = c.find("users", "UserId", e.getKey());
            if (u == null || (int) e.getValue()[0] != value) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Id", movieId + ":" + e.getKey());
            o.addProperty("UserId", e.getKey());
            for (String k : new String[]{"FullName", "ProfilePicture", "ProfilePictureThumb"}) o.addProperty(k, str(u, k));
            o.addProperty("UserPoint", (int) num(u, "Point"));
            o.addProperty("IsAdmin", flag(u, "IsAdmin"));
            o.addProperty("CreatedTime", (String) e.getValue()[1]);
            out.add(0, o);
        }
        return out;
    }

    /** Adds the movie to the user's set or takes it out; the new state. */
    static synchronized boolean toggle(Map<String, Set<String>> sets, String uid, String movieId) {
        Set<String> s = sets.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        if (s.remove(movieId)) return false;
        s.add(movieId);
        return true;
    }

    /** A user's public page: name, avatar, join date, points and the counts of what they did. */
    static synchronized JsonObject userPage(Catalogue c, String userId) {
        JsonObject u = c.find("users", "UserId", userId);
        if (u == null) return null;
        JsonObject p = new JsonObject();
        p.addProperty("FullName", str(u, "FullName"));
        p.addProperty("Avatar", str(u, "ProfilePicture"));
        p.addProperty("JoinDate", date(str(u, "JoinDate"), "yyyy/MM/dd"));
        p.addProperty("Point", (int) num(u, "Point"));
        p.addProperty("IsAdmin", flag(u, "IsAdmin"));
        p.addProperty("LikedMoviesCount", WishlistState.of(u, "LikedMovies").size());
        p.addProperty("WatchedMoviesCount", watched.getOrDefault(userId, Collections.emptySet()).size());
        Set<String> movies = new HashSet<>(), series = new HashSet<>();
        for (JsonObject cm : c.list("comments")) if (str(cm, "UserId").equals(userId))
            (str(cm, "EntityType").equals("Movie") ? movies : series).add(str(cm, "EntityId"));
        p.addProperty("CommentedMoviesCount", movies.size());
        p.addProperty("CommentedTvShowCount", series.size());
        p.addProperty("UserListCount", c.list("lists").stream().filter(l -> str(l, "UserId").equals(userId)).count());
        return p;
    }
}

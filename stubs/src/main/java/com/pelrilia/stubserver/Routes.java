/*
 * Registers the local server's HTTP routes through LocalServer.on and answers them from the
 * Catalogue's JSON: the encrypted config bootstrap, OAuth-style tokens, sliders, filtering, lists,
 * search and shipped or generated files, then hands the remaining routes to the other route
 * classes. Handlers share the catalogue and its access and refresh token maps, and token issuing
 * and one-time code checks run under the catalogue's lock. List routes pass catalogue entries
 * through out(), which turns them into the app's row models with GSON.
 */
package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.flag;
import static com.pelrilia.stubserver.Catalogue.num;
import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.Catalogue.strs;
import static com.pelrilia.stubserver.LocalServer.GSON;
import static com.pelrilia.stubserver.LocalServer.on;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.movie.MovieFilter;
import com.pelrilia.app.model.search.SearchModelPlus;
import com.pelrilia.app.model.slider.SliderModel;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.model.user.Details;
import com.pelrilia.app.model.wallpaper.WallpaperThumb;
import com.pelrilia.app.util.Angry;
import com.pelrilia.stubserver.LocalServer.HttpError;
import com.pelrilia.stubserver.LocalServer.Raw;
import com.pelrilia.stubserver.LocalServer.Req;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** The local server's routes, written for this project: each one selects from or changes the catalogue. */
public class Routes {
    static final String[] MOVIE = {"movies", "MovieId"}, SERIES = {"series", "TvShowId"};
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    static void register(Catalogue c) {
        // bootstrap: the config values go out encrypted the way SplashSuperActivity.applyAppConfig decrypts them
        on("GET", "api/v3/configHashCode", r -> List.of(sha256(config(c).toString()), LocalDate.now().toString()));
        on("GET", "api/v3/encrypted-config", r -> {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : config(c).entrySet()) {
                JsonElement v = e.getValue();
                out.addProperty(e.getKey(), new Angry().encrypt(v.isJsonPrimitive() ? v.getAsString() : v.toString(), configKey()));
            }
            return out;
        });

        // account and tokens
        on("POST", "oauth/v2/token", r -> token(c, r.form()));
        on("POST", "api/v3/Account", r -> {
            JsonObject b = r.body(JsonObject.class), u = c.userByLogin(str(b, "Login"));
            if (u == null && (u = AccountRoutes.signUp(c, str(b, "Login"))) == null) return ram("Fail", "کاربری با این مشخصات پیدا نشد");
            if (str(b, "Login").trim().matches(AccountRoutes.MOBILE + "|" + AccountRoutes.EMAIL)) // e-mail or mobile: a one-time code
                System.err.println("[localserver] one-time code for " + str(b, "Login") + ": " + c.newCode(str(u, "UserId")));
            return ram("Success", "");
        });
        // test hook: the code the server "sent" to an e-mail or phone login
        on("GET", "test/code", r -> {
            JsonObject u = c.userByLogin(r.q("login", ""));
            synchronized (c) { return u == null ? null : c.codes.get(str(u, "UserId")); }
        });
        AccountRoutes.register(c);
        on("GET", "api/v3/User/Details", r -> {
            JsonObject u = user(c, r).deepCopy();
            u.addProperty("PurchaseLink", str(config(c), "FN_PurchaseLink"));
            return GSON.fromJson(u, Details.class);
        });

        // home
        for (String s : new String[]{"Home", "Movies", "Tvs"}) on("GET", "api/v3/Sliders/" + s, r -> sliders(c, r, s));
        on("GET", "api/v3/Sliders/getBg", r -> {
            List<JsonObject> w = c.list("wallpapers");
            return w.isEmpty() ? null : GSON.fromJson(w.get(LocalDate.now().getDayOfYear() % w.size()), WallpaperThumb.class);
        });
        on("POST", "api/v3/Statics/New", r -> {
            JsonObject u = optUser(c, r);
            return Map.of("Visits", c.count("start:" + (u == null ? "guest" : str(u, "UserId"))));
        });

        // catalogue
        on("POST", "api/v3/Movies/filter", r -> out(filter(c.list("movies"), r.body(MovieFilter.class)), MOVIE));
        on("POST", "api/v3/Tvs/filter", r -> out(filter(c.list("series"), r.body(MovieFilter.class)), SERIES));
        on("GET", "api/v3/Movies/LatestVisited", r -> out(visited(c, user(c, r), MOVIE), MOVIE));
        on("GET", "api/v3/Tvs/LatestVisited", r -> out(visited(c, user(c, r), SERIES), SERIES));
        on("GET", "api/v3/Movies/UserRecommended", r -> out(recommended(c, user(c, r), MOVIE), MOVIE));
        on("GET", "api/v3/Tvs/UserRecommended", r -> out(recommended(c, user(c, r), SERIES), SERIES));
        on("GET", "api/v3/movies/ImdbMostPopularMovies", r -> out(page(sorted(c.list("movies"), "Popularity"), r), MOVIE));
        on("GET", "api/v3/tvs/ImdbMostPopularTvShows", r -> out(page(sorted(c.list("series"), "Popularity"), r), SERIES));
        on("GET", "api/v3/Movies/top250", r -> out(sorted(c.list("movies"), "ImdbRating").stream()
                .filter(m -> num(m, "ImdbRating") > 0).limit(250).collect(Collectors.toList()), MOVIE));
        on("POST", "api/v3/Movies/Backdrop", r -> backdrop(c, r, MOVIE));
        on("POST", "api/v3/tvs/Backdrop", r -> backdrop(c, r, SERIES));
        on("POST", "api/v3/search/All", r -> search(c, r.q("query", "")));
        SeriesRoutes.register(c);
        HomeRoutes.register(c);
        PersonRoutes.register(c); CommentRoutes.register(c);

        BillingRoutes.register(c);
        TaskRoutes.register(c);
        MiscRoutes.register(c);
        // files: app assets, placeholder images, and the media, subtitle and page files shipped beside the catalogue
        on("GET", "img/app_assets/{}", r -> asset(c, r.param(0)));
        on("GET", "app_assets/{}", r -> asset(c, r.param(0)));
        on("GET", "img/*", r -> new Raw(200, "image/png", png(r.param(0))));
        on("GET", "upload/*", r -> new Raw(200, "image/png", png(r.param(0)))); // avatars: API base + upload/UserProfile/
        for (String d : new String[]{"media", "subtitle", "page"}) on("GET", d + "/*", r -> file(c, d + "/" + r.param(0)));
        MovieRoutes.register(c);
        ListRoutes.register(c);
        NotificationRoutes.register(c);
        PlayRoutes.register(c);
    }

    static JsonObject config(Catalogue c) { return c.root.getAsJsonObject("config"); }

    /** The key the splash decrypts the config with: Angry.keyPart(18, 21), characters 9-16, the last one upper-cased. */
    static String configKey() {
        String k = Angry.keyPart(18, 21).substring(9, 17);
        return k.substring(0, k.length() - 1) + k.substring(k.length() - 1).toUpperCase();
    }

    static Map<String, String> ram(String response, String message) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("Message", message);
        m.put("Response", response);
        return m;
    }

    /** The user of the request's access token; 401 without a live one. */
    static JsonObject user(Catalogue c, Req r) {
        JsonObject u = optUser(c, r);
        if (u == null) throw new HttpError(401, Map.of("Message", "Authorization has been denied for this request."));
        return u;
    }

    static JsonObject optUser(Catalogue c, Req r) { return c.userOf(c.accessTokens, r.bearer); }

    static Object token(Catalogue c, Map<String, String> f) {
        String grant = f.getOrDefault("grant_type", "");
        JsonObject u;
        synchronized (c) {
            if (grant.equals("password")) {
                u = c.userByLogin(f.get("username"));
                String pass = f.get("password"), id = u == null ? null : str(u, "UserId");
                boolean byCode = u != null && pass != null && pass.equals(c.codes.get(id));
                if (u == null || pass == null || !(byCode || pass.equals(str(u, "Password"))))
                    throw new HttpError(400, loginError("invalid_grant", "The user name or password is incorrect."));
                if (byCode) c.codes.remove(id);
            } else if (grant.equals("refresh_token")) {
                u = c.userOf(c.refreshTokens, f.get("refresh_token"));
                if (u == null) throw new HttpError(400, loginError("invalid_grant", "The refresh token is invalid or has expired."));
            } else {
                throw new HttpError(400, loginError("unsupported_grant_type", "grant_type must be password or refresh_token."));
            }
            int expires = 3600;
            long now = System.currentTimeMillis();
            // OAuth 2.0 requires a token_type field in a token response, but this map holds only
            // these four fields; the access token lives one hour and the refresh token thirty
            // days.
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("access_token", c.token(32));
            out.put("refresh_token", c.token(48));
            out.put("expires_in", expires);
            out.put("userName", str(u, "UserName"));
            c.accessTokens.put((String) out.get("access_token"), new Object[]{str(u, "UserId"), now + expires * 1000L});
            c.refreshTokens.put((String) out.get("refresh_token"), new Object[]{str(u, "UserId"), now + 30L * 24 * 3600 * 1000});
            return out;
        }
    }

    static Map<String, String> loginError(String error, String description) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("error_description", description);
        return m;
    }

    /** The sliders of a section, filled from the movie or series they point at; offers for non-subscribers only to them. */
    static List<SliderModel> sliders(Catalogue c, Req r, String section) {
        JsonObject u = optUser(c, r);
        boolean subscribed = u != null && num(u, "RemainingDays") > 0;
        List<SliderModel> out = new ArrayList<>();
        for (JsonObject s : c.list("sliders")) {
            if (!str(s, "Section").equals(section) || (subscribed && flag(s, "OnlyUnSubscribe"))) continue;
            JsonObject o = s.deepCopy();
            String type = str(s, "EntityType");
            JsonObject e = type.equals("Movie") ? c.find("movies", "MovieId", str(s, "EntityId"))
                    : type.equals("Tv") ? c.find("series", "TvShowId", str(s, "EntityId")) : null;
            if (e != null) {
                String[][] from = {{"EntityName", "Name"}, {"EntityFaName", "FaName"}, {"EntityPicture", "BackDrop"},
                        {"EntityPoster", "Poster"}, {"EntityDate", "Year"}, {"EntityDescription", "Overview"}};
                for (String[] f : from) if (!o.has(f[0])) o.addProperty(f[0], str(e, f[1]));
            }
            out.add(GSON.fromJson(o, SliderModel.class));
        }
        return out;
    }

    /** Movies or series as the list rows the app reads (LatestMovie / LatestSeries). */
    static List<Object> out(List<JsonObject> items, String[] kind) {
        Class<?> type = kind == MOVIE ? LatestMovie.class : LatestSeries.class;
        List<Object> out = new ArrayList<>();
        for (JsonObject o : items) out.add(GSON.fromJson(o, type));
        return out;
    }

    static Set<String> split(String s) {
        Set<String> out = new HashSet<>();
        if (s != null) for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    static boolean hasLinks(JsonObject o) {
        if (o.has("Links") && o.getAsJsonArray("Links").size() > 0) return true;
        if (o.has("Seasons")) for (JsonElement s : o.getAsJsonArray("Seasons"))
            for (JsonElement e : s.getAsJsonObject().getAsJsonArray("Episodes"))
                if (e.getAsJsonObject().has("DownloadLinks") && e.getAsJsonObject().getAsJsonArray("DownloadLinks").size() > 0) return true;
        return false;
    }

    static int year(String s) {
        try { return Integer.parseInt(s.trim().substring(0, 4)); } catch (Exception e) { return -1; }
    }

    /** The filter screen's choices: genres (all of them), countries and companies (any), year or year range, free, language, sort names, paging. */
    static List<JsonObject> filter(List<JsonObject> items, MovieFilter f) {
        Set<String> genres = split(f.getGenres()), countries = split(f.getCountry()), companies = split(f.getProductionCompany());
        int from = year(f.getYear() == null ? "" : f.getYear()), to = year(f.getYearEnd() == null ? "" : f.getYearEnd());
        String sort = f.getFilter() == null ? "" : f.getFilter().trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            int y = year(str(o, "Year"));
            if (!split(str(o, "Genres")).containsAll(genres)) continue;
            if (!countries.isEmpty() && Collections.disjoint(countries, split(str(o, "Country")))) continue;
            if (!companies.isEmpty() && Collections.disjoint(companies, split(str(o, "Company")))) continue;
            if (from > 0 && (to > 0 ? y < from || y > to : y != from)) continue;
            if (f.isFree() && !flag(o, "IsFree")) continue;
            if (f.getLanguage() != null && !f.getLanguage().isEmpty() && !f.getLanguage().equalsIgnoreCase(str(o, "Language"))) continue;
            if (!f.isNoLink() && !hasLinks(o)) continue;
            if (sort.equals("منتخب") && !flag(o, "Featured")) continue;
            if (sort.equals("در حال پخش") && !flag(o, "Airing")) continue;
            out.add(o);
        }
        switch (sort) {
            case "آپدیت شده": case "بروز شده": case "منتخب": case "در حال پخش": out = sorted(out, "Updated"); break;
            case "جدید": out = sorted(out, "Year"); break;
            case "پربازدید ماه": out = sorted(out, "Views"); break;
            case "نمایش": out = sorted(out, "Released"); break;
            case "امتیاز": out = sorted(out, "ImdbRating"); break;
            default: // catalogue order, the newest added first
        }
        if (f.isRandom()) Collections.shuffle(out);
        int size = f.getPageSize() > 0 ? f.getPageSize() : 30, start = (Math.max(f.getPage(), 1) - 1) * size;
        return start >= out.size() ? new ArrayList<>() : out.subList(start, Math.min(out.size(), start + size));
    }

    /** Highest first by a numeric or date-like field. */
    static List<JsonObject> sorted(List<JsonObject> items, String key) {
        List<JsonObject> out = new ArrayList<>(items);
        Comparator<JsonObject> cmp = Comparator.comparing(o -> str(o, key).matches("[0-9.]+") ? String.format("%020.4f", num(o, key)) : str(o, key));
        out.sort(cmp.reversed());
        return out;
    }

    static List<JsonObject> page(List<JsonObject> items, Req r) {
        int size = Math.max(r.qi("pageSize", 30), 1), start = (Math.max(r.qi("page", 1), 1) - 1) * size;
        return start >= items.size() ? new ArrayList<>() : items.subList(start, Math.min(items.size(), start + size));
    }

    /** The user's visited titles, the latest first. */
    static List<JsonObject> visited(Catalogue c, JsonObject u, String[] kind) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : strs(u, kind == MOVIE ? "VisitedMovies" : "VisitedSeries")) {
            JsonObject o = c.find(kind[0], kind[1], id);
            if (o != null) out.add(0, o);
        }
        return out;
    }

    /** Unvisited titles sharing a genre with what the user visited, best rated first; the most popular when nothing was visited. */
    static List<JsonObject> recommended(Catalogue c, JsonObject u, String[] kind) {
        List<JsonObject> seen = visited(c, u, kind);
        if (seen.isEmpty()) return sorted(c.list(kind[0]), "Popularity").subList(0, Math.min(10, c.list(kind[0]).size()));
        Set<String> genres = new HashSet<>();
        for (JsonObject o : seen) genres.addAll(split(str(o, "Genres")));
        return sorted(c.list(kind[0]), "ImdbRating").stream()
                .filter(o -> !seen.contains(o) && !Collections.disjoint(genres, split(str(o, "Genres"))))
                .limit(20).collect(Collectors.toList());
    }

    /** One backdrop (image path) from the candidate titles. */
    static Object backdrop(Catalogue c, Req r, String[] kind) {
        List<String> backdrops = new ArrayList<>();
        JsonObject b = r.body(JsonObject.class);
        if (b.has("MovieList")) for (JsonElement id : b.getAsJsonArray("MovieList")) {
            JsonObject o = c.find(kind[0], kind[1], id.getAsString());
            if (o != null && !str(o, "BackDrop").isEmpty()) backdrops.add(str(o, "BackDrop"));
        }
        Collections.shuffle(backdrops);
        return backdrops.isEmpty() ? null : backdrops.get(0);
    }

    /** Movies, series and people whose English or Persian name contains the query. */
    static List<SearchModelPlus> search(Catalogue c, String query) {
        String q = query.trim().toLowerCase();
        List<SearchModelPlus> out = new ArrayList<>();
        if (q.isEmpty()) return out;
        String[][] kinds = {{"movies", "MovieId", "Movie", "Poster"}, {"series", "TvShowId", "Series", "Poster"}, {"people", "Id", "Person", "Picture"}};
        for (String[] k : kinds)
            for (JsonObject o : c.list(k[0])) {
                if (!(str(o, "Name") + "\n" + str(o, "FaName")).toLowerCase().contains(q)) continue;
                JsonObject s = new JsonObject();
                s.addProperty("EntityId", str(o, k[1]));
                s.addProperty("EntityName", str(o, "Name"));
                s.addProperty("EntityFaName", str(o, "FaName"));
                s.addProperty("EntityPicture", str(o, k[3]));
                s.addProperty("EntityDescription", k[2].equals("Person") ? str(o, "PlaceOfBirth") : str(o, "Year") + " | " + str(o, "Genres"));
                s.addProperty("EntityType", k[2]);
                s.addProperty("Query", query);
                out.add(GSON.fromJson(s, SearchModelPlus.class));
            }
        return out;
    }

    /** An asset shipped under app_assets/, or a generated picture for a name in the config's asset list. */
    static Object asset(Catalogue c, String name) throws Exception {
        Object shipped = file(c, "app_assets/" + name);
        if (shipped != null) return shipped;
        return Arrays.asList(str(config(c), "FN_BannerOfVideoPlayer").split(",")).contains(name) ? new Raw(200, "image/png", png(name)) : null;
    }

    static Object file(Catalogue c, String rel) throws Exception {
        Path root = c.dir.resolve("files").normalize(), p = root.resolve(rel).normalize();
        if (!p.startsWith(root) || !Files.isRegularFile(p)) return null;
        String n = p.getFileName().toString();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".html") ? "text/html; charset=utf-8"
                : n.endsWith(".vtt") ? "text/vtt; charset=utf-8" : n.endsWith(".srt") ? "text/plain; charset=utf-8"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Raw(200, type, Files.readAllBytes(p));
    }

    /** A small solid PNG, its colour taken from the path so pictures differ. */
    static byte[] png(String path) {
        return PNGS.computeIfAbsent(path, k -> {
            try {
                BufferedImage img = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
                Color col = Color.getHSBColor((k.hashCode() & 0xffff) / 65535f, 0.45f, 0.75f);
                for (int x = 0; x < 40; x++) for (int y = 0; y < 60; y++) img.setRGB(x, y, col.getRGB());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ImageIO.write(img, "png", bytes);
                return bytes.toByteArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}

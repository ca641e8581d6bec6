package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.flag;
import static com.pelrilia.stubserver.Catalogue.num;
import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.Catalogue.strs;
import static com.pelrilia.stubserver.LocalServer.GSON;
import static com.pelrilia.stubserver.LocalServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrilia.app.model.comment.CommentModel;
import com.pelrilia.app.model.comment.NewComment;
import com.pelrilia.app.model.comment.UserCommented;
import com.pelrilia.stubserver.LocalServer.Req;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The local server's comment routes (list, write, reply, edit, a user's commented titles), written for this
 * project. Comments live in the catalogue's "comments" list, so routes of other parts (likes, approval) see new ones.
 * A comment is approved at once when an admin writes it, otherwise it waits for an admin; only admins get unapproved ones.
 */
public class CommentRoutes {
    static final int PAGE = 10;

    static void register(Catalogue c) {
        String[][] kinds = {{"Movies", "Movie", "movies", "MovieId", "UserCommentedMovie"}, {"Tvs", "Series", "series", "TvShowId", "UserCommentedTv"}};
        for (String[] k : kinds) {
            on("GET", "api/v3/" + k[0] + "/comments", r -> {
                return ListRoutes.paged(thread(c, r, k[1], r.q("id", "")), String.valueOf(r.qi("page", 1)));
            });
            on("POST", "api/v3/" + k[0] + "/newComment", r -> {
                JsonObject u = Routes.user(c, r);
                NewComment n = r.body(NewComment.class);
                boolean reply = n.getParentCommentId() != null && !n.getParentCommentId().isEmpty();
                if (n.getComment() == null || n.getComment().trim().isEmpty() || c.find(k[2], k[3], n.getId()) == null
                        || (reply && c.find("comments", "Id", n.getParentCommentId()) == null)) return false;
                synchronized (c) {
                    JsonArray list = c.root.getAsJsonArray("comments");
                    int id = 0;
                    for (JsonObject o : c.list("comments")) id = Math.max(id, (int) num(o, "Id"));
                    JsonObject o = new JsonObject();
                    o.addProperty("Id", String.valueOf(id + 1));
                    o.addProperty("EntityType", k[1]);
                    o.addProperty("EntityId", n.getId());
                    o.addProperty("UserId", str(u, "UserId"));
                    o.addProperty("Title", n.getTitle() == null ? "" : n.getTitle());
                    o.addProperty("Comment", n.getComment().trim());
                    o.addProperty("CreatedTime", LocalDateTime.now().withNano(0).toString());
                    o.addProperty("IsApproved", flag(u, "IsAdmin"));
                    o.add("Likes", new JsonArray());
                    o.addProperty("ParentId", reply ? n.getParentCommentId() : "");
                    list.add(o);
                }
                return true;
            });
            // the author (or an admin) edits the text; an author's edit waits for approval again
            on("POST", "api/v3/" + k[0] + "/editComment", r -> {
                JsonObject u = Routes.user(c, r);
                NewComment n = r.body(NewComment.class);
                synchronized (c) {
                    JsonObject o = c.find("comments", "Id", n.getId());
                    if (o == null || n.getComment() == null || n.getComment().trim().isEmpty()) return false;
                    if (!flag(u, "IsAdmin") && !str(o, "UserId").equals(str(u, "UserId"))) return false;
                    o.addProperty("Comment", n.getComment().trim());
                    o.addProperty("IsApproved", flag(u, "IsAdmin"));
                    (isMovie(o) ? MovieRoutes.approved : SeriesRoutes.APPROVED).put(str(o, "Id"), flag(u, "IsAdmin"));
                }
                return true;
            });
            // a user's comments on titles of this kind, the latest first
            on("GET", "api/v3/" + k[0] + "/" + k[4], r -> {
                List<UserCommented> out = new ArrayList<>();
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject o : c.list("comments"))
                    if (str(o, "EntityType").equals(k[1]) && str(o, "UserId").equals(r.q("userId", ""))) mine.add(0, o);
                int start = (Math.max(r.qi("page", 1), 1) - 1) * PAGE;
                for (JsonObject o : mine.subList(Math.min(start, mine.size()), Math.min(mine.size(), start + PAGE))) {
                    JsonObject t = c.find(k[2], k[3], str(o, "EntityId")), m = new JsonObject();
                    if (t == null) continue;
                    m.addProperty("Id", str(t, k[3]));
                    m.addProperty("Title", str(t, "FaName").isEmpty() ? str(t, "Name") : str(t, "FaName"));
                    m.addProperty("Comment", str(o, "Comment"));
                    m.addProperty("CommentedTime", time(o));
                    m.addProperty("LikeCount", likes(o).size());
                    m.addProperty("ReplayCount", replies(c, str(o, "Id")).size());
                    m.addProperty("Poster", str(t, "Poster"));
                    out.add(GSON.fromJson(m, UserCommented.class));
                }
                return out;
            });
        }
    }

    /** The title's top-level comments, the latest first, each with its replies; unapproved ones only for admins. */
    static List<CommentModel> thread(Catalogue c, Req r, String type, String id) {
        JsonObject me = Routes.optUser(c, r);
        boolean admin = me != null && flag(me, "IsAdmin");
        List<CommentModel> out = new ArrayList<>();
        for (JsonObject o : c.list("comments")) {
            if (!str(o, "EntityType").equals(type) || !str(o, "EntityId").equals(id) || !str(o, "ParentId").isEmpty()) continue;
            if (!admin && !approved(o)) continue;
            JsonObject m = model(c, o, me);
            List<JsonObject> kids = new ArrayList<>();
            for (JsonObject k : replies(c, str(o, "Id"))) if (admin || approved(k)) kids.add(model(c, k, me));
            m.add("Children", GSON.toJsonTree(kids));
            m.addProperty("RepCount", kids.size());
            out.add(GSON.fromJson(m, CommentModel.class));
        }
        Collections.reverse(out);
        return out;
    }

    static List<JsonObject> replies(Catalogue c, String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : c.list("comments")) if (str(o, "ParentId").equals(parentId)) out.add(o);
        return out;
    }

    static JsonObject model(Catalogue c, JsonObject o, JsonObject me) {
        JsonObject a = c.find("users", "UserId", str(o, "UserId")), m = new JsonObject();
        java.util.Collection<String> likes = likes(o);
        for (String f : new String[]{"Id", "Title", "Comment", "UserId"}) m.addProperty(f, str(o, f));
        m.addProperty("CreatedTime", time(o));
        m.addProperty("UserName", a == null ? "" : str(a, "UserName"));
        if (a != null && !str(a, "ProfilePictureThumb").isEmpty()) m.addProperty("UserProfile", str(a, "ProfilePictureThumb"));
        m.addProperty("UserPoint", a == null ? 0 : (int) num(a, "Point"));
        m.addProperty("IsAdmin", a != null && flag(a, "IsAdmin"));
        m.addProperty("IsApproved", approved(o));
        m.addProperty("IsLiked", me != null && likes.contains(str(me, "UserId")));
        m.addProperty("LikeCount", likes.size());
        return m;
    }

    /** Likes and approval as the movie and series pages keep them, seeded from the comment. */
    static java.util.Collection<String> likes(JsonObject o) { return isMovie(o) ? MovieRoutes.likes(o) : SeriesRoutes.commentLikes(o); }

    static boolean approved(JsonObject o) {
        return isMovie(o) ? MovieRoutes.isApproved(o) : SeriesRoutes.APPROVED.getOrDefault(str(o, "Id"), flag(o, "IsApproved"));
    }

    static boolean isMovie(JsonObject o) { return str(o, "EntityType").equals("Movie"); }

    /** The stored time as the pages read it (PersianDate.defaultFormat). */
    static String time(JsonObject o) {
        return LocalDateTime.parse(str(o, "CreatedTime")).format(DateTimeFormatter.ofPattern("MMM dd yyyy hh:mma", Locale.US));
    }
}

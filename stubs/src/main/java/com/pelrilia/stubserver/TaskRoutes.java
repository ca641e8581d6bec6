/*
 * Serves the local server's task routes: a task list carrying each task's per-user state, a claim,
 * a check, the visit link and a plain tasks page. Progress is kept in two static maps, one keyed
 * by user id and task id and one by visit code, and both are touched only while the catalogue is
 * locked. A check made before any claim fails with NotClaimed. An OpenUrl task completes once its
 * link has been fetched, and any other task once the user's RefCount exceeds the count saved at
 * the claim; a Subscription reward then adds Reward to RemainingDays, counting a negative balance
 * as zero.
 */
package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.num;
import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.LocalServer.on;

import com.google.gson.JsonObject;
import com.pelrilia.stubserver.LocalServer.HttpError;
import com.pelrilia.stubserver.LocalServer.Raw;
import com.pelrilia.stubserver.LocalServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tasks and rewards of the local server, written for this project. A user claims a task (once), does it (an OpenUrl
 * task by visiting the link the claim returns, an Invite task by a new referral), and the check completes it and adds
 * its reward days to the user's data.
 */
public class TaskRoutes {
    /** "user id/task id" -> {ClaimedAt, CompletedAt, visit code, RefCount at claim} */
    static final Map<String, String[]> STATE = new HashMap<>();
    /** visit code -> visited */
    static final Map<String, Boolean> VISITS = new HashMap<>();

    static void register(Catalogue c) {
        on("GET", "api/v3/Tasks/GetTasks", r -> {
            JsonObject u = Routes.user(c, r);
            List<JsonObject> tasks = new ArrayList<>();
            synchronized (c) { for (JsonObject t : c.list("tasks")) tasks.add(withState(t, STATE.get(str(u, "UserId") + "/" + str(t, "Id")))); }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("ServerTime", LocalDateTime.now().toString());
            out.put("Tasks", tasks);
            out.put("UserTrialEndsAt", -1);
            return out;
        });
        on("POST", "api/v3/Tasks/ClaimTask", r -> {
            JsonObject u = Routes.user(c, r), t = task(c, r);
            synchronized (c) {
                String key = str(u, "UserId") + "/" + str(t, "Id");
                if (STATE.containsKey(key)) throw new HttpError(400, detail("AlreadyClaimed", "این ماموریت قبلاً فعال شده است."));
                String code = c.token(16);
                STATE.put(key, new String[]{LocalDateTime.now().toString(), null, code, String.valueOf((int) num(u, "RefCount"))});
                if (str(t, "TaskAction").equals("OpenUrl")) VISITS.put(code, false);
                return answer(c, t, STATE.get(key), "ماموریت فعال شد.");
            }
        });
        on("POST", "api/v3/Tasks/CheckTask", r -> {
            JsonObject u = Routes.user(c, r), t = task(c, r);
            synchronized (c) {
                String[] s = STATE.get(str(u, "UserId") + "/" + str(t, "Id"));
                if (s == null) throw new HttpError(400, detail("NotClaimed", "اول ماموریت را فعال کن."));
                if (s[1] != null) throw new HttpError(400, detail("AlreadyCompleted", "این ماموریت قبلاً انجام شده است."));
                boolean done = str(t, "TaskAction").equals("OpenUrl") ? Boolean.TRUE.equals(VISITS.get(s[2]))
                        : num(u, "RefCount") > Integer.parseInt(s[3]);
                if (!done) return answer(c, t, s, "هنوز انجام نشده است.");
                s[1] = LocalDateTime.now().toString();
                if (str(t, "RewardType").equals("Subscription")) u.addProperty("RemainingDays", Math.max(0, (int) num(u, "RemainingDays")) + (int) num(t, "Reward"));
                return answer(c, t, s, "ماموریت انجام شد و جایزه‌اش ثبت شد.");
            }
        });
        // the link an OpenUrl task sends the user to
        on("GET", "task/visit/{}", r -> {
            synchronized (c) {
                if (!VISITS.containsKey(r.param(0))) return null;
                VISITS.put(r.param(0), true);
            }
            return html("<p>بازدید ثبت شد.</p>");
        });
        // the tasks web page (FN_TaskLink + user id): the user's tasks and their state
        on("GET", "page/tasks", r -> {
            StringBuilder sb = new StringBuilder("<h3>ماموریت‌ها</h3><ul>");
            synchronized (c) {
                for (JsonObject t : c.list("tasks")) {
                    String[] s = STATE.get(r.q("user", "") + "/" + str(t, "Id"));
                    sb.append("<li>").append(str(t, "Name")).append(" (").append((int) num(t, "Reward")).append(" روز): ")
                            .append(s == null ? "فعال نشده" : s[1] == null ? "در حال انجام" : "انجام شد").append("</li>");
                }
            }
            return html(sb.append("</ul>").toString());
        });
    }

    static JsonObject task(Catalogue c, Req r) {
        JsonObject t = c.find("tasks", "Id", String.valueOf(r.body(JsonObject.class).get("id").getAsInt()));
        if (t == null) throw new HttpError(404, detail("NotFound", "ماموریت پیدا نشد."));
        return t;
    }

    static JsonObject withState(JsonObject t, String[] s) {
        JsonObject o = t.deepCopy();
        o.addProperty("IsClaimed", s != null);
        o.addProperty("IsCompleted", s != null && s[1] != null);
        if (s != null) o.addProperty("UserTaskClaimedAt", s[0]);
        if (s != null && s[1] != null) o.addProperty("UserTaskCompletedAt", s[1]);
        return o;
    }

    static Map<String, Object> answer(Catalogue c, JsonObject t, String[] s, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("IsClaimed", true);
        out.put("IsCompleted", s[1] != null);
        out.put("ActionResult", str(t, "TaskAction").equals("OpenUrl") ? c.base + "task/visit/" + s[2] : "");
        out.put("ClaimedAt", s[0]);
        out.put("CompletedAt", s[1]);
        out.put("MessageDetail", detail(s[1] != null ? "Completed" : "Claimed", message));
        return out;
    }

    static Map<String, String> detail(String code, String message) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Message", message);
        return m;
    }

    static Raw html(String body) {
        return new Raw(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body dir=\"rtl\">" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}

package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.num;
import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.LocalServer.on;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Messaging routes of the local server, written for this project: delivery/open reports, device tokens, subscription details. */
public class NotificationRoutes {
    /** "delivered"/"opened" -> message ids reported (by any device); user id -> its device token */
    static final Map<String, List<Integer>> REPORTS = new LinkedHashMap<>();
    static final Map<String, String> TOKENS = new LinkedHashMap<>();

    static void register(Catalogue c) {
        for (String kind : new String[]{"delivered", "opened"}) on("POST", "api/v1/fcm/" + kind, r -> {
            int id = r.body(JsonObject.class).get("MessageId").getAsInt();
            synchronized (REPORTS) { REPORTS.computeIfAbsent(kind, k -> new ArrayList<>()).add(id); }
            return true;
        });
        on("POST", "api/v3/User/updatefbt", r -> {
            JsonObject u = Routes.user(c, r), b = r.body(JsonObject.class);
            synchronized (TOKENS) { TOKENS.put(str(u, "UserId"), str(b, "Token")); }
            return true;
        });
        // the plan, its end date and the phone of the token's user, read from the user data; Sch goes where the app keeps
        // the subscribers' announcements (FN_AnnouncementPro)
        on("GET", "api/v2/User/SubDetails", r -> {
            JsonObject u = Routes.user(c, r), out = new JsonObject();
            int days = (int) num(u, "RemainingDays");
            out.addProperty("Sp", days > 0 ? str(u, "PlanName") : "");
            out.addProperty("Ext", days > 0 ? LocalDate.now().plusDays(days).toString() : "");
            out.addProperty("Sch", str(Routes.config(c), "FN_AnnouncementPro"));
            out.addProperty("Fea", str(u, "Fea"));
            out.addProperty("PhoneNumber", str(u, "PhoneNumber"));
            return out;
        });
        // test hook: what was reported and which token a user's device sent
        on("GET", "test/fcm", r -> {
            synchronized (REPORTS) {
                Map<String, Object> out = new LinkedHashMap<>(REPORTS);
                JsonObject u = c.userByLogin(r.q("login", ""));
                if (u != null) out.put("token", TOKENS.get(str(u, "UserId")));
                return out;
            }
        });
    }
}

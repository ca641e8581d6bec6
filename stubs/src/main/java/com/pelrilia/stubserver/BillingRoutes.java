package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.num;
import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.LocalServer.on;

import com.google.gson.JsonObject;
import com.pelrilia.stubserver.LocalServer.Raw;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in of the local server, written for this project: the payment page (the config's FN_PurchaseLink,
 * to which the app appends "user=<id>") answers unpaid; only a test's own call to test/billing/pay leaves a paid
 * order for a user, which that user's next visit of the page settles: the user's days grow and the page answers paid.
 */
public class BillingRoutes {
    /** user id -> days of a paid order not yet settled */
    static final Map<String, Integer> PAID = new HashMap<>();

    static void register(Catalogue c) {
        on("GET", "page/pay", r -> {
            String result = "fail";
            synchronized (c) {
                Integer days = PAID.remove(r.q("user", ""));
                JsonObject u = days == null ? null : c.find("users", "UserId", r.q("user", ""));
                if (u != null) {
                    u.addProperty("RemainingDays", Math.max(0, (int) num(u, "RemainingDays")) + days);
                    u.addProperty("BuyCount", (int) num(u, "BuyCount") + 1);
                    if (str(u, "PlanName").isEmpty()) u.addProperty("PlanName", "اشتراک ماهانه");
                    result = "success";
                }
            }
            String html = "<html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0;url=pelrilia://" + result
                    + "\"></head><body><a href=\"pelrilia://" + result + "\">" + (result.equals("fail") ? "پرداخت انجام نشد" : "پرداخت انجام شد")
                    + "</a></body></html>";
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        // test hook: a paid order for a user, settled by the user's next visit of the payment page
        on("POST", "test/billing/pay", r -> {
            JsonObject u = c.userByLogin(r.q("login", ""));
            if (u == null) return null;
            synchronized (c) { PAID.put(str(u, "UserId"), r.qi("days", 30)); }
            return true;
        });
    }
}

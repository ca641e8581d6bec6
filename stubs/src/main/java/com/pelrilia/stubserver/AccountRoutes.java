/*
 * Registers the local server's account and profile routes on a Catalogue through on(method, path,
 * handler). They cover password reset and change, one-time codes for a new phone or e-mail,
 * logout, name and avatar updates, the activity and status pages, and a browser form for a new
 * picture. Changes to user records, the pending and upload maps and the token maps are made inside
 * synchronized (c) blocks.
 */
package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.num;
import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.LocalServer.on;
import static com.pelrilia.stubserver.Routes.ram;
import static com.pelrilia.stubserver.Routes.user;

import com.google.gson.JsonObject;
import com.pelrilia.stubserver.LocalServer.HttpError;
import com.pelrilia.stubserver.LocalServer.Raw;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The local server's account routes, written for this project: passwords, codes, name, phone, e-mail, avatar, logout. */
public class AccountRoutes {
    static final String MOBILE = "^(\\+98|0098|98|0)?9\\d{9}$", EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    /** user id -> the phone or e-mail a change code was sent to; upload token -> user id */
    static final Map<String, String> pending = new HashMap<>(), uploads = new HashMap<>();

    static void register(Catalogue c) {
        on("POST", "api/v3/account/ForgotPassword", r -> {
            JsonObject u = c.userByLogin(str(r.body(JsonObject.class), "UserName"));
            if (u == null) return ram("Fail", "کاربری با این مشخصات پیدا نشد");
            send(str(u, "UserName"), c.newCode(str(u, "UserId")));
            return ram("Success", "");
        });
        on("POST", "api/v3/account/ResetPassword", r -> {
            JsonObject b = r.body(JsonObject.class), u = c.userByLogin(str(b, "UserName"));
            synchronized (c) {
                if (u == null || !str(b, "Code").equals(c.codes.get(str(u, "UserId")))) return ram("Fail", "کد وارد شده اشتباه است");
                String bad = badPassword(str(b, "Password"), str(b, "ConfirmPassword"));
                if (bad != null) return ram("Fail", bad);
                c.codes.remove(str(u, "UserId"));
                setPassword(c, u, str(b, "Password"));
            }
            return ram("Success", "");
        });
        on("POST", "api/v3/account/ChangePassword", r -> {
            JsonObject u = user(c, r), b = r.body(JsonObject.class);
            synchronized (c) {
                String bad = !str(b, "OldPassword").equals(str(u, "Password")) ? "رمز عبور فعلی اشتباه است"
                        : badPassword(str(b, "NewPassword"), str(b, "ConfirmPassword"));
                if (bad != null) throw new HttpError(400, Map.of("Message", "The request is invalid.", "ModelState", Map.of("model", new String[]{bad})));
                setPassword(c, u, str(b, "NewPassword"));
            }
            return ram("Success", "");
        });
        for (String[] k : new String[][]{{"ChangePhoneNumber", "ChangePhoneNumberVerification", "PhoneNumber", MOBILE},
                {"ChangeEmailAddress", "ChangeEmailVerification", "Email", EMAIL}}) {
            on("POST", "api/v3/account/" + k[0], r -> {
                JsonObject u = user(c, r);
                String to = str(r.body(JsonObject.class), k[2]).trim();
                if (!to.matches(k[3])) return ram("Fail", "فرمت صحیح نیست");
                if (c.userByLogin(to) != null) return ram("Fail", "این مورد برای حساب دیگری ثبت شده است");
                synchronized (c) { pending.put(str(u, "UserId"), to); }
                send(to, c.newCode(str(u, "UserId")));
                return ram("Success", "");
            });
            on("POST", "api/v3/account/" + k[1], r -> {
                JsonObject u = user(c, r), b = r.body(JsonObject.class);
                String id = str(u, "UserId");
                synchronized (c) {
                    if (!str(b, k[2]).trim().equals(pending.get(id)) || !str(b, "Code").equals(c.codes.get(id)))
                        return ram("Fail", "کد وارد شده اشتباه است");
                    c.codes.remove(id);
                    u.addProperty(k[2], pending.remove(id));
                    u.addProperty("Is" + k[2] + "Confirmed", true);
                }
                return ram("Success", "");
            });
        }
        on("POST", "api/v3/Account/Logout", r -> {
            user(c, r);
            synchronized (c) { c.accessTokens.remove(r.bearer); }
            return ram("Success", "");
        });

        on("POST", "api/v3/User/UpdateName", r -> {
            JsonObject u = user(c, r);
            String name = str(r.body(JsonObject.class), "FullName").trim();
            if (name.length() < 3 || name.length() > 30) return false;
            synchronized (c) { u.addProperty("FullName", name); }
            return true;
        });
        on("GET", "api/v3/User/Avatar", r -> avatars(c, r.q("type", "")));
        on("POST", "api/v3/User/UpdateAvatar", r -> {
            JsonObject u = user(c, r);
            String pic = r.q("avatar", "");
            if (!avatars(c, "").contains(pic)) return false;
            synchronized (c) { u.addProperty("ProfilePicture", pic); }
            return true;
        });
        on("GET", "api/v3/User/Activity", r -> {
            JsonObject u = c.find("users", "UserId", r.q("userId", ""));
            return MovieRoutes.userPage(c, str(u != null ? u : user(c, r), "UserId"));
        });
        // the upload link opens in the browser: a form page, whose post sets a new picture of the token's user
        on("GET", "api/v3/User/getProfileUploadToken", r -> {
            JsonObject u = user(c, r);
            String t = c.token(24);
            synchronized (c) { uploads.put(t, str(u, "UserId")); }
            return c.base + "UserProfile/Upload?token=" + t;
        });
        on("GET", "UserProfile/Upload", r -> {
            synchronized (c) { if (!uploads.containsKey(r.q("token", ""))) return null; }
            return html("<form method=post enctype=multipart/form-data><input type=file name=file accept=image/*><button>ارسال</button></form>");
        });
        on("POST", "UserProfile/Upload", r -> {
            synchronized (c) {
                JsonObject u = c.find("users", "UserId", uploads.remove(r.q("token", "")));
                if (u == null || r.body.isEmpty()) return null;
                u.addProperty("ProfilePicture", "photo/" + str(u, "UserId") + "-" + c.count("photo:" + str(u, "UserId")) + ".png");
            }
            return html("تصویر پروفایل ثبت شد");
        });
        on("GET", "UserStatus/sub", r -> {
            JsonObject u = c.find("users", "UserId", r.q("UserID", ""));
            if (u == null) return null;
            JsonObject p = MovieRoutes.userPage(c, str(u, "UserId"));
            return html("<h3>" + str(u, "FullName") + "</h3><p>امتیاز: " + (int) num(p, "Point") + "</p><p>نظرها: "
                    + (int) (num(p, "CommentedMoviesCount") + num(p, "CommentedTvShowCount")) + "</p><p>فهرست‌ها: " + (int) num(p, "UserListCount")
                    + "</p><p>روزهای اشتراک: " + (int) num(u, "RemainingDays") + "</p>");
        });
    }

    /** A user for an e-mail or mobile number that has none yet (sign up by one-time code); null for other text. */
    static JsonObject signUp(Catalogue c, String login) {
        String l = login == null ? "" : login.trim();
        if (!l.matches(MOBILE) && !l.matches(EMAIL)) return null;
        synchronized (c) {
            JsonObject u = c.userByLogin(l);
            if (u != null) return u;
            u = new JsonObject();
            int number = c.list("users").size() + 1;
            String id = String.format("%032x", number); // the app reads 32-character ids (its support link swaps characters up to 25)
            u.addProperty("UserId", id);
            u.addProperty("UserName", l);
            u.addProperty("FullName", "کاربر-" + number);
            u.addProperty(l.matches(EMAIL) ? "Email" : "PhoneNumber", l);
            u.addProperty(l.matches(EMAIL) ? "IsEmailConfirmed" : "IsPhoneNumberConfirmed", true);
            u.addProperty("RemainingDays", -1);
            u.addProperty("ReferralCode", c.token(6).toUpperCase());
            u.addProperty("JoinDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
            c.root.getAsJsonArray("users").add(u);
            return u;
        }
    }

    /** What the server would send by SMS or e-mail goes to its console. */
    static void send(String to, String code) {
        System.err.println("[localserver] one-time code for " + to + ": " + code);
    }

    static String badPassword(String password, String confirm) {
        if (password.trim().length() < 6) return "رمز عبور باید حداقل ۶ کاراکتر باشد";
        return password.equals(confirm) ? null : "رمز عبور جدید و تکرار آن برابر نیستند";
    }

    /** A new password ends every session of the user. */
    static void setPassword(Catalogue c, JsonObject u, String password) {
        u.addProperty("Password", password);
        String id = str(u, "UserId");
        c.accessTokens.values().removeIf(t -> id.equals(t[0]));
        c.refreshTokens.values().removeIf(t -> id.equals(t[0]));
    }

    /** The avatar names for a sex (Male / Female), all of them for none. */
    static List<String> avatars(Catalogue c, String sex) {
        List<String> out = new ArrayList<>();
        for (JsonObject a : c.list("avatars")) if (sex.isEmpty() || str(a, "Sex").equalsIgnoreCase(sex)) out.add(str(a, "Name"));
        return out;
    }

    /** The user's page: points, picture, join date, comments and lists counted from the catalogue, visited movies as watched. */
    static Raw html(String body) {
        return new Raw(200, "text/html; charset=utf-8", ("<!doctype html><html dir=rtl><meta charset=utf-8><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }
}

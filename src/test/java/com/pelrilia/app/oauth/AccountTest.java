/*
 * Exercises sign-in and account management against a local test server: password and one-time-code
 * login, code expiry, password reset and change, profile name, mobile, email and avatar changes,
 * the user hub, logout and an admin clipboard tool. Screens are started through AppRun and driven
 * by setting field texts and clicking, then checked through views, toasts, activity results and
 * the server's own API. Helpers reuse the app's RestApiController and Preferences to get tokens
 * and store sessions, and the server's test endpoint hands back the verification code it sent, so
 * no real mail or SMS is needed. Nima's password changes as tests run, so it is kept in a system
 * property that later tests in the same JVM read.
 */
package com.pelrilia.app.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.fragment.user.UserFragment;
import com.pelrilia.app.model.oauth.ChangeType;
import com.pelrilia.app.model.oauth.LoginAccountModel;
import com.pelrilia.app.model.oauth.OauthAccountModel;
import com.pelrilia.app.model.user.Details;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Angry;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.main.SplashSuperActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.pelrilia.app.view.user.AvatarActivity;
import com.pelrilia.app.view.user.SetFullNameProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Key of the system property that holds nima's current password; nimaPassword() falls back to
     * the starting password when the property is unset.
     */
    private static final String NIMA = "account.nima.password"; // nima's password as these tests change it
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    /**
     * Each test starts the server and applies its settings to the app before doing anything else.
     */
    @Before
    public void pointAtServer() {
        server = LocalServer.start();
        server.applySettings(context);
    }

    @Test
    public void userNameAndPasswordLogInAndRestartTheApp() {
        Activity login = AppRun.start(new Intent(context, LoginRegisterActivity.class));
        type(login, R.id.O4, "nima");
        type(login, R.id.P6, "wrong-password");
        login.findViewById(R.id.T).performClick();
        // A rejected password puts an error starting with "B1" into R1, and no session is stored.
        assertTrue(AppRun.idleUntil(() -> text(login, R.id.R1).startsWith("B1"), 10000));
        assertFalse(new Preferences(context).hasValidSession());

        type(login, R.id.P6, nimaPassword());
        login.findViewById(R.id.T).performClick();
        assertRestart();
        assertTrue(new Preferences(context).hasValidSession());
        // Logging in stores the login name, which readText22 returns.
        assertEquals("nima", new Preferences(context).readText22());
    }

    @Test
    public void mobileLogsInWithTheCodeTheServerSentNotAWrongOne() throws Exception {
        // A fresh mobile number is built from the last seven digits of nanoTime, zero-padded: a
        // value ending in 42317 gives "09350042317", so a run is unlikely to hit an existing
        // account.
        String mobile = "0935" + String.format("%07d", System.nanoTime() % 10000000);
        Activity login = AppRun.start(new Intent(context, LoginRegisterActivity.class));
        type(login, R.id.O4, mobile);
        login.findViewById(R.id.T).performClick();
        // The code field appears once the server has accepted the number and sent a code.
        assertTrue(AppRun.idleUntil(() -> login.findViewById(R.id.O6).isShown(), 10000));
        String code = code(mobile);
        // Picks a code that surely differs from the real one: 99998 when the server's code happens
        // to be 99999.
        type(login, R.id.N6, code.equals("99999") ? "99998" : "99999");
        login.findViewById(R.id.T).performClick();
        assertTrue(AppRun.idleUntil(() -> text(login, R.id.R1).startsWith("B1"), 10000));

        type(login, R.id.N6, code);
        login.findViewById(R.id.T).performClick();
        assertRestart();
        assertTrue(new Preferences(context).hasValidSession());
    }

    @Test
    public void aCodeIsRefusedOnceItsTwoMinutesRunOut() {
        Activity login = AppRun.start(new Intent(context, LoginRegisterActivity.class));
        type(login, R.id.O4, "nima@example.com");
        login.findViewById(R.id.T).performClick();
        assertTrue(AppRun.idleUntil(() -> login.findViewById(R.id.O6).isShown(), 10000));
        // Advancing the simulated clock by 121 s passes the two-minute limit by one second without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertFalse(login.findViewById(R.id.O6).isShown());
        // When the time runs out, the code field hides and the expiry message appears in R1.
        assertTrue(text(login, R.id.R1).startsWith("مدت زمان"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeOnceTheTwoPasswordsMatch() throws Exception {
        Activity login = AppRun.start(new Intent(context, LoginRegisterActivity.class));
        type(login, R.id.O4, "nima");
        // The forgotten-password action sends a code for the typed login and shows the reset form.
        login.findViewById(R.id.x2).performClick();
        assertTrue(AppRun.idleUntil(() -> login.findViewById(R.id.R8).isShown(), 10000));
        String next = "nima-" + System.nanoTime();
        type(login, R.id.N6, code("nima"));
        type(login, R.id.l6, next);
        // The confirmation is given an extra "x" so the two passwords differ and a toast refuses
        // the reset.
        type(login, R.id.J8, next + "x");
        login.findViewById(R.id.R8).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("برابر"));

        type(login, R.id.J8, next);
        login.findViewById(R.id.R8).performClick();
        // A successful reset finishes the screen.
        assertTrue(AppRun.idleUntil(() -> login.isFinishing(), 10000));
        // Later tests read nima's new password from here, and the server must now accept it.
        System.setProperty(NIMA, next);
        assertNotNull(token("nima", next));
    }

    @Test
    public void passwordChangesOnlyWithMatchingNewPasswordsAndTheRightOldOne() throws Exception {
        // A stored session is needed because the change-password screen calls the server as the
        // logged-in user.
        session("nima", nimaPassword());
        Activity screen = AppRun.start(new Intent(context, ChangePassword.class));
        String next = "nima-" + System.nanoTime();
        type(screen, R.id.x0, nimaPassword());
        type(screen, R.id.w0, next);
        // Mismatched new passwords set an error on the confirmation field before anything is sent.
        type(screen, R.id.u0, next + "x");
        screen.findViewById(R.id.S).performClick();
        assertNotNull(((TextView) screen.findViewById(R.id.u0)).getError());

        type(screen, R.id.x0, "not-the-password");
        type(screen, R.id.u0, next);
        screen.findViewById(R.id.S).performClick();
        // A wrong old password brings up the p0 view once the server has answered.
        assertTrue(AppRun.idleUntil(() -> screen.findViewById(R.id.p0).isShown(), 10000));

        type(screen, R.id.x0, nimaPassword());
        screen.findViewById(R.id.S).performClick();
        // A successful change ends the session.
        assertTrue(AppRun.idleUntil(() -> !new Preferences(context).hasValidSession(), 10000));
        System.setProperty(NIMA, next);
        assertNotNull(token("nima", next));
    }

    @Test
    public void nameIsSavedAndReturnedToTheProfile() throws Exception {
        // Signs up a new email account, so the name change does not affect other tests.
        signUp("name" + System.nanoTime() + "@example.com");
        Intent intent = new Intent(context, SetFullNameProfileActivity.class)
                .putExtra("model", details()).putExtra("type", ChangeType.ChangeFullName);
        Activity screen = AppRun.start(intent);
        type(screen, R.id.J2, "مریم نوری");
        screen.findViewById(R.id.x9).performClick();
        assertTrue(AppRun.idleUntil(screen::isFinishing, 10000));
        // The screen returns RESULT_OK, and the server then reports the new name.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("مریم نوری", details().getFullName());
    }

    @Test
    public void phoneAndEmailChangeWithTheirVerificationCode() throws Exception {
        String email = signUp("phone" + System.nanoTime() + "@example.com");
        String mobile = "0936" + String.format("%07d", System.nanoTime() % 10000000);
        Activity screen = AppRun.start(new Intent(context, SetFullNameProfileActivity.class)
                .putExtra("model", details()).putExtra("type", ChangeType.ChangeMobile));
        type(screen, R.id.j5, mobile);
        screen.findViewById(R.id.x9).performClick();
        assertTrue(AppRun.idleUntil(() -> screen.findViewById(R.id.i5).isShown(), 10000));
        // The code to confirm the new mobile is the one sent for the account's current email.
        String code = code(email);
        // A wrong code raises the wrong-code toast and keeps the screen open.
        type(screen, R.id.h5, code.equals("99999") ? "99998" : "99999");
        screen.findViewById(R.id.x9).performClick();
        assertTrue(AppRun.idleUntil(() -> "کد وارد شده اشتباه است".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(screen, R.id.h5, code);
        screen.findViewById(R.id.x9).performClick();
        assertTrue(AppRun.idleUntil(screen::isFinishing, 10000));
        assertEquals(mobile, details().getPhoneNumber());

        String newEmail = "new" + System.nanoTime() + "@example.com";
        Activity second = AppRun.start(new Intent(context, SetFullNameProfileActivity.class)
                .putExtra("model", details()).putExtra("type", ChangeType.ChangeEmail));
        type(second, R.id.J1, newEmail);
        second.findViewById(R.id.x9).performClick();
        assertTrue(AppRun.idleUntil(() -> second.findViewById(R.id.I1).isShown(), 10000));
        // The email change is confirmed with the code the server holds for the mobile number just
        // set.
        type(second, R.id.H1, code(mobile));
        second.findViewById(R.id.x9).performClick();
        assertTrue(AppRun.idleUntil(second::isFinishing, 10000));
        assertEquals(newEmail, details().getEmail());
    }

    @Test
    public void mobileFormCanBeSentAgainAfterTheServerCannotBeReached() {
        // Port 1 is not served, so the mobile request fails at once without reaching any server.
        new Preferences(context).setBaseUrl("https://localhost:1/");
        Activity screen = AppRun.start(new Intent(context, SetFullNameProfileActivity.class)
                .putExtra("model", new Details()).putExtra("type", ChangeType.ChangeMobile));
        type(screen, R.id.j5, "09360000000");
        screen.findViewById(R.id.x9).performClick();
        // After the failure, the toast starts with "Error: ", and both the button and the field
        // are enabled again so the form can be sent once more.
        assertTrue(AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "), 10000));
        assertTrue(screen.findViewById(R.id.x9).isEnabled());
        assertTrue(screen.findViewById(R.id.j5).isEnabled());
    }

    @Test
    public void codeCanBeSentAgainAfterTheSessionRunsOutBeforeItsVerification() throws Exception {
        // Both the mobile and the email flows are checked, each on a new signed-up account.
        for (ChangeType type : new ChangeType[]{ChangeType.ChangeMobile, ChangeType.ChangeEmail}) {
            boolean mobile = type == ChangeType.ChangeMobile;
            String login = signUp("expired" + System.nanoTime() + "@example.com");
            Activity screen = AppRun.start(new Intent(context, SetFullNameProfileActivity.class)
                    .putExtra("model", details()).putExtra("type", type));
            type(screen, mobile ? R.id.j5 : R.id.J1, mobile
                    ? "0937" + String.format("%07d", System.nanoTime() % 10000000) : "new" + login);
            screen.findViewById(R.id.x9).performClick();
            assertTrue(AppRun.idleUntil(() -> screen.findViewById(mobile ? R.id.i5 : R.id.I1).isShown(), 10000));
            type(screen, mobile ? R.id.h5 : R.id.H1, code(login));
            Preferences p = new Preferences(context);
            // Both tokens are replaced after the code has been typed, so the verification request
            // itself gets a 401.
            p.writeText49("expired"); // neither token is known to the server any more
            p.writeRefreshToken("expired");
            p.commitChanges();
            // Clears earlier toasts, so an old one cannot satisfy the wait below.
            ShadowToast.reset();
            screen.findViewById(R.id.x9).performClick();
            assertTrue(AppRun.idleUntil(() -> "Error: 401".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // The button is enabled again, so the code can be sent once the user logs in again.
            assertTrue(screen.findViewById(R.id.x9).isEnabled());
        }
    }

    @Test
    public void hubShowsTheAccountAndItsStatistics() throws Exception {
        session("sara", "sara-pass-1");
        // The hub is the third tab of the home screen; hub() switches to it and waits for its
        // view.
        FragmentActivity home = (FragmentActivity) AppRun.start(new Intent(context, StartBoyActivity.class));
        UserFragment hub = hub(home);
        View root = hub.getView();
        // "25 روز اعتبار" is the remaining-days text shown for sara's account.
        assertTrue(AppRun.idleUntil(() -> "25 روز اعتبار".equals(text(root, R.id.G8)), 10000));
        assertEquals("سارا احمدی", text(root, R.id.V5)); // the name keeps its space
        assertTrue(root.findViewById(R.id.V5).isShown()); // and stays when the loading header goes
        assertEquals("SARA25", text(root, R.id.mb));
        assertTrue(root.findViewById(R.id.O7).isShown()); // rating banner: BuyCount 3
        assertTrue(AppRun.idleUntil(() -> text(root, R.id.i1).length() > 0, 10000));
        // The statistics action loads a UserStatus page into the WebView, and fetching that URL
        // directly must return a page with the user's name.
        root.findViewById(R.id.gb).performClick();
        String url = shadowOf((android.webkit.WebView) root.findViewById(R.id.O)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.baseUrl() + "UserStatus/sub?"));
        assertTrue(get(url).contains("سارا احمدی"));
    }

    @Test
    public void avatarPickedAndPhotoUploadLinkOpenFromTheHub() throws Exception {
        signUp("avatar" + System.nanoTime() + "@example.com");
        FragmentActivity home = (FragmentActivity) AppRun.start(new Intent(context, StartBoyActivity.class));
        View root = hub(home).getView();
        // The avatar control appears once the account details have loaded.
        assertTrue(AppRun.idleUntil(() -> root.findViewById(R.id.w7).isShown(), 10000));
        root.findViewById(R.id.w7).performClick();
        // The V button of the dialog asks for an avatar, and its result intent is captured to
        // start AvatarActivity.
        dialogView(R.id.V).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity avatars = Robolectric.buildActivity(AvatarActivity.class, pick).setup().get();
        RecyclerView grid = avatars.findViewById(R.id.D4);
        assertTrue(AppRun.idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null, 10000));
        // Picks the second avatar in the grid; ca confirms the choice and sets the activity
        // result.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.h7).performClick();
        avatars.findViewById(R.id.ca).performClick();
        // The result is fed back to the home, which uploads the pick; the server then reports it
        // as the profile picture.
        shadowOf(home).receiveResult(pick, shadowOf(avatars).getResultCode(), shadowOf(avatars).getResultIntent());
        String chosen = shadowOf(avatars).getResultIntent().getStringExtra("pic");
        assertTrue(AppRun.idleUntil(() -> chosen.equals(details().getProfilePicture()), 10000));

        root.findViewById(R.id.w7).performClick();
        // The U button of the dialog opens a browser link, and the page at that link must contain
        // a form.
        dialogView(R.id.U).performClick();
        Intent[] browser = new Intent[1];
        assertTrue(AppRun.idleUntil(() -> (browser[0] = shadowOf(home).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(browser[0].getAction()), 10000)); // the home may start others of its own
        assertTrue(get(browser[0].getDataString()).contains("<form"));
    }

    @Test
    public void logoutClearsTheTokensAndRestarts() throws Exception {
        session("sara", "sara-pass-1");
        // Keeps the access token, so the test can check afterwards that the server no longer
        // accepts it.
        String token = new Preferences(context).readText18();
        FragmentActivity home = (FragmentActivity) AppRun.start(new Intent(context, StartBoyActivity.class));
        View root = hub(home).getView();
        assertTrue(AppRun.idleUntil(() -> root.findViewById(R.id.M4).isShown(), 10000));
        root.findViewById(R.id.M4).performClick();
        // Confirming the dialog logs out and restarts the app.
        dialogView(R.id.V).performClick();
        assertRestart();
        assertFalse(new Preferences(context).hasValidSession());
        // Logout clears the stored settings as well, so the server settings are applied again
        // before the old token is tried.
        server.applySettings(context); // the clear took the settings too; the old token is refused
        new Preferences(context).setAccessToken(token);
        assertEquals(401, api(false).getUserDetails().execute().code());
    }

    @Test
    public void adminToolDecryptsTheClipboard() throws Exception {
        session("admin", "admin-pass-3");
        FragmentActivity home = (FragmentActivity) AppRun.start(new Intent(context, StartBoyActivity.class));
        View root = hub(home).getView();
        assertTrue(AppRun.idleUntil(() -> root.findViewById(R.id.m).isShown() && root.findViewById(R.id.V5).isShown(), 10000));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts an encrypted email on the clipboard; three clicks on m and then two on V5 should
        // replace it with the decrypted text.
        clipboard.setPrimaryClip(ClipData.newPlainText("", new Angry().encrypt("user@example.com", Angry.keyPart(24, 16))));
        for (int i = 0; i < 3; i++) root.findViewById(R.id.m).performClick();
        for (int i = 0; i < 2; i++) root.findViewById(R.id.V5).performClick();
        assertEquals("user@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // helpers: the app's own token call and settings, the server's code hook

    /** The app restarts from its launcher (not started here: a splash left running would outlive the test). */
    private void assertRestart() {
        // The intent is read from the application's started activities and not started here.
        Intent[] next = new Intent[1];
        assertTrue(AppRun.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertEquals(SplashSuperActivity.class.getName(), next[0].getComponent().getClassName());
        // The restart uses FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private String nimaPassword() {
        return System.getProperty(NIMA, "nima-pass-4");
    }

    /**
     * Plain is the client for token requests without a session; otherwise the client sends the
     * stored access token.
     */
    private IApiService api(boolean plain) {
        RestApiController c = new RestApiController(context);
        return (plain ? c.getPlainRetrofit() : c.getAuthRetrofit()).create(IApiService.class);
    }

    private OauthAccountModel token(String login, String password) throws Exception {
        // A password grant, with empty strings for the last two fields; the body holds the access
        // and refresh tokens and the user name.
        return api(true).loginWithPassword("password", login, password, "", "").execute().body();
    }

    /**
     * Stores the tokens and user name as the app does after a login; commitChanges must run for
     * later Preferences instances to see them.
     */
    private void session(String login, String password) throws Exception {
        OauthAccountModel t = token(login, password);
        Preferences p = new Preferences(context);
        p.writeText49(t.getAccess_token());
        p.writeRefreshToken(t.getRefresh_token());
        p.writeText27(t.getUserName());
        p.commitChanges();
    }

    /**
     * Asks the server to send a code for a new login, then uses that code as the password in the
     * token call, which leaves a session for the new account.
     */
    private String signUp(String login) throws Exception {
        LoginAccountModel model = new LoginAccountModel();
        model.setLogin(login);
        api(false).login(model).execute();
        session(login, code(login));
        return login;
    }

    /**
     * IOException is turned into an unchecked exception, so the helper can be used inside lambdas.
     */
    private Details details() {
        try {
            return api(false).getUserDetails().execute().body();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The login is URL-encoded (an "@" becomes %40) and the quotes of the JSON string body are
     * stripped.
     */
    private String code(String login) throws Exception {
        return get(server.baseUrl() + "test/code?login=" + URLEncoder.encode(login, "UTF-8")).replace("\"", "");
    }

    private static String get(String url) throws Exception {
        // try-with-resources closes the OkHttp response after its body has been read.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    private static UserFragment hub(FragmentActivity home) {
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.ob)).setCurrentItem(2); // the third tab
        UserFragment[] hub = new UserFragment[1];
        AppRun.idleUntil(() -> {
            // The hub is a child fragment, so the child fragment manager of each top-level
            // fragment is searched.
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                for (Fragment g : f.getChildFragmentManager().getFragments()) if (g instanceof UserFragment) hub[0] = (UserFragment) g;
            return hub[0] != null && hub[0].getView() != null;
        }, 10000);
        // Returns null when no hub with a view appears within 10 s.
        return hub[0];
    }

    private static View dialogView(int id) {
        // The view is looked up in the most recently shown dialog, so it must be called right
        // after the click that opened that dialog.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Sets the text directly, with no key events, so input filters that watch key presses do not
     * run.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

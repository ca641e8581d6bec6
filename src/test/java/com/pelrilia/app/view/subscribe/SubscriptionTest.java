package com.pelrilia.app.view.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.task.TaskID;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.FreeSubscriptionDialog;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.pelrilia.app.view.task.TaskListFragment;
import com.pelrilia.app.view.user.TaskPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * The application context is the one the server settings are applied to, and Preferences and
     * the API clients built in the tests use it too, so they act on the same app-wide state.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private Preferences preferences;

    @Before
    public void pointAtServer() {
        server = LocalServer.start();
        server.applySettings(context);
        preferences = new Preferences(context);
    }

    /** The first start: the splash loads the config (payment page among it) and goes on. */
    private void firstStart() {
        AppRun.launch();
        // Fails the test if AppRun gives no next activity within the 30000 limit, so a first start
        // that stalls stops the test here.
        assertNotNull(AppRun.next(30000));
    }

    private void login(String user, String password) throws Exception {
        LocalServer.login(context, user, password);
    }

    /**
     * Callers pass the path without the base URL, stripping it with substring.
     * HttpURLConnection.getInputStream throws on a status of 400 or more, so a failing answer ends
     * the test with an exception rather than returning text.
     */
    private String http(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Builds the least a WebViewClient needs to judge a link: a main-frame GET that is not a
     * redirect, has no gesture and has no headers, so only the URL differs between calls.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** Does what the WebView does with the payment page: loads it and follows the result link it sends to; the system hands that link back to the screen. */
    private void payThroughPage(ActivityController<BuyActivity> buy) throws Exception {
        WebView web = buy.get().findViewById(R.id.O);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "page/pay?src=android&user=5c0d8e2a91f34b047a6e4f1b9a3c7d5e", url);
        Matcher m = Pattern.compile("pelrilia://[a-z]+").matcher(http("GET", url.substring(server.baseUrl().length())));
        assertTrue(m.find());
        // True means the client took the link itself instead of letting the WebView load it; the
        // next lines expect it to have started an activity whose data is exactly that link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(m.group())));
        Intent link = shadowOf(buy.get()).getNextStartedActivity();
        assertEquals(m.group(), link.getDataString());
        // Without this step the screen never receives the link, and the callers' checks on
        // finishing, the toast or the restart intent would have nothing to observe.
        buy.newIntent(link);
    }

    private Activity home() {
        Activity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        // A negative readInt01 value counts as not ready yet: the test waits up to 15000 for the
        // start screen to set it and fails if it never does.
        assertTrue(AppRun.idleUntil(() -> preferences.readInt01() >= 0, 15000));
        return home;
    }

    private int serverDays() throws Exception {
        // Asks the API synchronously, so the answer is the server's record for the logged-in user,
        // not the value kept in Preferences; a missing body would throw and end the test.
        return new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class).getUserDetails().execute().body().getRemainingDays();
    }

    @Test
    public void aGuestWhoOpensBuyIsSentToLogin() {
        // No login happens in this test, so BuyActivity is opened as a guest: it must finish
        // during setup and start LoginRegisterActivity.
        Activity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        assertTrue(buy.isFinishing());
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRenewalPromptOpensBuyAnUnpaidPageFailsAndAPaidOneSubscribesAfterTheRestart() throws Exception {
        firstStart();
        login("nima", "nima-pass-4"); // 10 days left
        preferences.writeInt02(7); // the seventh launch
        Activity home = home();
        // Read after home() has waited for it, this value is the baseline for two later checks:
        // the unchanged server count after the unpaid try and the +30 check after paying.
        int days = preferences.readInt01();
        assertTrue(days <= 15);
        // Advances the main looper by six seconds so the delayed prompt has been shown before
        // ShadowDialog is asked for the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("تمدید اشتراک", ((TextView) prompt.findViewById(R.id.Ca)).getText().toString());
        prompt.findViewById(R.id.U).performClick();
        Intent toBuy = shadowOf(home).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), toBuy.getComponent().getClassName());

        // unpaid: the page answers fail, the screen closes, the server's days stay as they were
        ActivityController<BuyActivity> buy = Robolectric.buildActivity(BuyActivity.class, toBuy).setup();
        payThroughPage(buy);
        assertTrue(buy.get().isFinishing());
        assertEquals("خرید ناموفق بود!", ShadowToast.getTextOfLatestToast());
        // The unpaid try must leave the server's count equal to the value read from Preferences
        // before it.
        assertEquals(days, serverDays());

        // links outside the payment host leave the WebView; the payment host stays in it
        WebView web = buy.get().findViewById(R.id.O);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(server.baseUrl() + "page/pay?step=2")));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("https://bank.example/gateway")));
        assertEquals("https://bank.example/gateway", shadowOf(buy.get()).getNextStartedActivity().getDataString());

        // paid (only by the test's own call to the stand-in): success restarts the app, which then shows the days
        http("POST", "test/billing/pay?login=nima&days=30");
        // A new BuyActivity from the same intent; the only change from the unpaid run is the
        // payment posted just above.
        buy = Robolectric.buildActivity(BuyActivity.class, toBuy).setup();
        payThroughPage(buy);
        Intent restart = shadowOf(buy.get()).getNextStartedActivity();
        assertEquals(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent(), restart.getComponent());
        AppRun.start(restart);
        Activity again = AppRun.next(30000);
        assertTrue(again instanceof StartBoyActivity);
        // Waits for the relaunched start screen to store the new total; for example, 10 days
        // before paying plus the 30 paid gives 40.
        assertTrue(AppRun.idleUntil(() -> preferences.readInt01() == days + 30, 15000));
        assertTrue(preferences.isSubscribed());
        // Once subscribed, opening BuyActivity finishes at once as well.
        assertTrue(Robolectric.buildActivity(BuyActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aTaskIsListedClaimedOnceDoneCheckedAndRewarded() throws Exception {
        login("mina", "mina-pass-5");
        int days = serverDays();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TaskListFragment tasks = new TaskListFragment();
        // commitNow runs the transaction immediately, so tasks.getView() on the next line is not
        // null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commitNow();
        RecyclerView list = tasks.getView().findViewById(R.id.recyclerViewTasks);
        assertTrue(AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0, 10000));
        int pending = list.getAdapter().getItemCount();
        // Measuring and laying out the list by hand gives it bound view holders;
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the visit task, first in the list
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) tasks.getChildFragmentManager().findFragmentByTag("task_detail");
        sheet.getView().findViewById(R.id.claimTaskButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the tap's animation, then the call
        // A one-slot array lets the lambda keep the intent it pulled, because
        // getNextStartedActivity removes what it returns and a lambda cannot assign a local
        // variable.
        Intent[] started = new Intent[1];
        assertTrue(AppRun.idleUntil(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null, 10000));
        Intent visit = started[0];
        assertTrue(visit.getDataString().startsWith(server.baseUrl() + "task/visit/"));
        // claimed once only
        assertEquals(400, new RestApiController(context).getAuthRetrofit().create(IApiService.class).ClaimTask(new TaskID(1)).execute().code());

        http("GET", visit.getDataString().substring(server.baseUrl().length())); // the user visits the link
        sheet.getView().findViewById(R.id.checkTaskButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Checking removes the done task, so the count must fall by exactly one from the number
        // seen before the claim.
        assertTrue(AppRun.idleUntil(() -> list.getAdapter().getItemCount() == pending - 1, 10000));
        // For example, with 12 days the server must then report 15, and with -1 it must report 3.
        assertEquals(Math.max(0, days) + 3, serverDays()); // -1, no subscription, counts as 0
    }

    @Test
    public void theTasksPageShowsTheUsersTasks() throws Exception {
        firstStart();
        login("sara", "sara-pass-1");
        home();
        Activity page = Robolectric.buildActivity(TaskPageActivity.class).setup().get();
        // The page's WebView must have loaded the tasks page with this user's value, which differs
        // from the one payThroughPage expects.
        String url = shadowOf((WebView) page.findViewById(R.id.xb)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "page/tasks?user=5c0d8e2a91f34b017a6e4f1b9a3c7d5e", url);
        // The page the app points at is fetched from the server directly and must contain the
        // expected Persian label.
        assertTrue(http("GET", url.substring(server.baseUrl().length())).contains("دعوت یک دوست"));
    }

    @Test
    public void theFreeSubscriptionPromptSharesTheReferralCode() throws Exception {
        firstStart();
        login("sara", "sara-pass-1");
        preferences.writeInt02(12); // a launch count the prompt rule picks for fewer than 40 days
        Activity home = home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt must be a FreeSubscriptionDialog, not the renewal prompt of the earlier test.
        assertTrue(prompt instanceof FreeSubscriptionDialog);
        prompt.findViewById(R.id.U).performClick();
        // The click starts a share chooser, and the intent wrapped in EXTRA_INTENT must carry the
        // user's referral code in its text.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("SARA25"));
    }
}

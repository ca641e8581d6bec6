/*
 * Drives the person page and the search screen against the local test server. The person test
 * loads with a failed first connection and a retry. The like test runs as guest, then with a
 * failing and a restored client. The search tests cover titles and people, short and unmatched
 * queries, offline search, and a pick mode that returns a result. It also provides login and the
 * snackbar lookups that CommentTest imports. Private PersonActivity fields are read and replaced
 * by reflection to swap the page's API client between an unreachable port and the live server.
 */
package com.pelrilia.app.view.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.search.SearchBoyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void pointAtServer() {
        // Kept in a field so a test can re-apply the real settings after pointing the base URL at
        // an unreachable port.
        server = LocalServer.start();
        server.applySettings(context);
        new Preferences(context).setImageUrl(server.baseUrl() + "img/");
    }

    /** Logs in through the app's token call and stores the session as LoginRegisterActivity and the home screen do. */
    public static void login(Context context, String user, String pass, String userId) throws Exception {
        LocalServer.login(context, user, pass);
        Preferences p = new Preferences(context);
        // login adds the user id under writeText23 beside the tokens LocalServer.login stored;
        // commitChanges saves it.
        p.writeText23(userId);
        p.commitChanges();
    }

    private PersonActivity openPerson(String id, String name) {
        PersonActivity a = (PersonActivity) AppRun.start(new Intent(context, PersonActivity.class).putExtra("id", id).putExtra("name", name));
        // Waits up to 10000 ms for the name to be visible, the sign that the details have loaded.
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(a).contains(name), 10000));
        return a;
    }

    @Test
    public void personPageShowsDetailsRowsPhotoAndShare() throws Exception {
        // first the server cannot be reached: the page offers to try again
        new Preferences(context).setBaseUrl("https://localhost:1/");
        // The base URL now points at port 1, so this load cannot connect.
        PersonActivity a = (PersonActivity) AppRun.start(new Intent(context, PersonActivity.class).putExtra("id", "1").putExtra("name", "Lena Varga"));
        // the load runs on AsyncTask's shared serial executor, behind any task an earlier test left on it
        assertTrue(AppRun.idleUntil(() -> snackbar(a, "خطا در اتصال به سرور") != null, 30000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the action bar builds the menu the share item joins
        // Restoring the settings alone is not enough: the page keeps the client it built at start,
        // so live swaps in one for the reachable server.
        server.applySettings(context);
        live(a);
        // The snackbar's retry action reloads the page with the live client.
        snackbarAction(snackbar(a, "خطا در اتصال به سرور")).performClick();
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(a).contains("Lena Varga"), 10000));
        // x7 must be hidden once the details have loaded.
        assertEquals(View.GONE, a.findViewById(com.pelrilia.app.R.id.x7).getVisibility());
        List<String> texts = AppRun.visibleTexts(a);
        assertTrue(texts.contains("Budapest"));
        // Lena is in movies 2, 4, 6 and series 1, 4
        assertEquals(3, ((RecyclerView) a.findViewById(com.pelrilia.app.R.id.n5)).getAdapter().getItemCount());
        // The two counts match three movies and two series.
        assertEquals(2, ((RecyclerView) a.findViewById(com.pelrilia.app.R.id.y9)).getAdapter().getItemCount());
        View poster = a.findViewById(com.pelrilia.app.R.id.r7);
        // A lone ACTION_DOWN at (0, 0) with zero times is enough to open the photo dialog.
        poster.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // optionsMenu is private and read by reflection; item 10 is the share item expected to be
        // added to it.
        Field menu = PersonActivity.class.getDeclaredField("optionsMenu");
        menu.setAccessible(true);
        assertNotNull(((android.view.Menu) menu.get(a)).findItem(10));
    }

    @Test
    public void likeNeedsALoginThenTogglesAndAFailedLikeOffersARetry() throws Exception {
        PersonActivity guest = openPerson("2", "Omid Rahimi");
        guest.findViewById(com.pelrilia.app.R.id.s4).performClick();
        // A guest's tap on like (s4) shows the W0 snackbar instead of sending.
        assertTrue(AppRun.idleUntil(() -> snackbar(guest, guest.getString(com.pelrilia.app.R.string.W0)) != null, 3000));

        login(context, "reza", "reza-pass-2", "5c0d8e2a91f34b027a6e4f1b9a3c7d5e");
        PersonActivity a = openPerson("2", "Omid Rahimi");
        // The live client is kept so it can be put back after the failing one.
        Object live = live(a);
        // the server cannot be reached: the like fails and the snackbar offers a retry
        api(a).set(a, new RestApiController(a).createRetrofit("https://localhost:1/").create(IApiService.class));
        a.findViewById(com.pelrilia.app.R.id.s4).performClick();
        assertTrue(AppRun.idleUntil(() -> snackbar(a, "خطا در اتصال به سرور") != null, 10000));
        // After the failure likeEnabled is true again, so the button can be tapped once more.
        assertTrue(a.likeEnabled);
        api(a).set(a, live);
        snackbarAction(snackbar(a, "خطا در اتصال به سرور")).performClick();
        // A snackbar containing "نوتیفیکیشن" marks a successful like; liked then checks it on the
        // server.
        assertTrue(AppRun.idleUntil(() -> snackbar(a, "نوتیفیکیشن") != null, 10000));
        assertTrue(liked("2"));
        // a second tap unlikes
        a.findViewById(com.pelrilia.app.R.id.s4).performClick();
        // likeEnabled turning true again is the sign that the unlike call has finished.
        assertTrue(AppRun.idleUntil(() -> a.likeEnabled, 10000));
        assertFalse(liked("2"));
    }

    private static Field api(PersonActivity a) throws Exception {
        // Returns the Field itself, not its value, so callers can both read and replace the page's
        // client.
        Field f = PersonActivity.class.getDeclaredField("apiService");
        f.setAccessible(true);
        return f;
    }

    /** Gives the page a client for the reachable server, as onCreate builds it; returns it. */
    private static Object live(PersonActivity a) throws Exception {
        Object s = new RestApiController(a).getAuthRetrofitAlt().create(IApiService.class);
        api(a).set(a, s);
        return s;
    }

    private boolean liked(String id) throws Exception {
        // Asks the server directly, with the stored tokens, whether the current user likes the
        // person.
        return new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class).getPersonDetails(id).execute().body().isLikedByCurrentUser();
    }

    @Test
    public void searchFindsTitlesAndPeopleByEitherNameAndOpensThem() {
        SearchBoyActivity s = (SearchBoyActivity) AppRun.start(new Intent(context, SearchBoyActivity.class));
        RecyclerView list = type(s, "سیگنال");
        // Both a Persian title query and a Latin person name give exactly one result, so titles
        // and people are searched by either name form.
        assertEquals(1, list.getAdapter().getItemCount());
        list = type(s, "Lena");
        assertEquals(1, list.getAdapter().getItemCount());
        // h0 in the first row opens that person's page.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.pelrilia.app.R.id.h0).performClick();
        Activity next = AppRun.next(3000);
        assertTrue(next instanceof PersonActivity);
    }

    @Test
    public void shortQueriesAreNotSentAndNoMatchShowsTheEmptyNote() {
        SearchBoyActivity s = (SearchBoyActivity) AppRun.start(new Intent(context, SearchBoyActivity.class));
        // With a one-character query no search runs and no adapter is ever set, so it stays null.
        assertEquals(null, type(s, "x").getAdapter());
        type(s, "zzzq");
        // x6 is the note shown when nothing matches.
        assertEquals(View.VISIBLE, s.findViewById(com.pelrilia.app.R.id.x6).getVisibility());

        // with no server to answer, the failure shows the error text, not an endless spinner
        new Preferences(context).setBaseUrl("https://localhost:1/");
        SearchBoyActivity offline = (SearchBoyActivity) AppRun.start(new Intent(context, SearchBoyActivity.class));
        // The SearchView is found by walking the view tree, and the query is set without
        // submitting.
        find(offline.getWindow().getDecorView(), SearchView.class).setQuery("Kepler", false);
        // 600 ms of main-looper time lets the delayed search start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A condition that is never true just idles the full 3000 ms, giving the failed call time
        // to report back.
        AppRun.idleUntil(() -> false, 3000);
        // H4 must be visible and Q1 hidden once the failure has been handled.
        assertEquals(View.VISIBLE, offline.findViewById(com.pelrilia.app.R.id.H4).getVisibility());
        assertEquals(View.GONE, offline.findViewById(com.pelrilia.app.R.id.Q1).getVisibility());
    }

    @Test
    public void pickModeReturnsTheChosenIdAndType() {
        SearchBoyActivity s = (SearchBoyActivity) AppRun.start(new Intent(context, SearchBoyActivity.class)
                .putExtra("type", TypeOfMedia.Movie).putExtra("ul", true));
        RecyclerView list = type(s, "Kepler");
        // With "ul" true the tapped row finishes the screen with RESULT_OK, the chosen id and its
        // type, instead of opening it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.pelrilia.app.R.id.h0).performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("2", shadowOf(s).getResultIntent().getStringExtra("id"));
        assertEquals(TypeOfMedia.Movie, shadowOf(s).getResultIntent().getSerializableExtra("type"));
    }

    private RecyclerView type(SearchBoyActivity s, String query) {
        RecyclerView list = s.findViewById(com.pelrilia.app.R.id.D4);
        // The old adapter is remembered because a new one is installed per answer; the wait ends
        // on a new adapter or the empty note, whichever comes first, or after 3000 ms.
        RecyclerView.Adapter<?> old = list.getAdapter();
        find(s.getWindow().getDecorView(), SearchView.class).setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppRun.idleUntil(() -> list.getAdapter() != old || s.findViewById(com.pelrilia.app.R.id.x6).getVisibility() == View.VISIBLE, 3000);
        // Laying out at 1080×1920 binds the rows, so findViewHolderForAdapterPosition returns
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The snackbar text whose text holds part (null when none). */
    public static TextView snackbar(Activity a, String part) {
        return snackbar(a.getWindow().getDecorView(), part);
    }

    private static TextView snackbar(View v, String part) {
        // Depth-first from the given view; snackbar_text and snackbar_action come from the
        // material library's R imported here, which is why app ids are written out in full.
        if (v.getId() == R.id.snackbar_text && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = snackbar(((ViewGroup) v).getChildAt(i), part);
            if (t != null) return t;
        }
        return null;
    }

    public static View snackbarAction(TextView text) {
        // The action button sits in the same parent as the text.
        return ((View) text.getParent()).findViewById(R.id.snackbar_action);
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Checks the view itself before its children, depth first, and returns the first match or
        // null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}

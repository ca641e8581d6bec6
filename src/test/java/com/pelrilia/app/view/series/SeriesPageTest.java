/*
 * Tests the series details page against the local server. Each test logs in as a seeded user, or
 * none, launches the app until the home activity is up, then starts SeriesDetailsActivity with the
 * extras a home poster sends. open() returns only after the page's details text and, for a
 * logged-in user, the user-state label have arrived, so tests may read views at once. Changes made
 * through the page, such as likes, wishlist and watched marks, are checked by reading the server
 * back through the same authenticated API client. Waits go through idle, a 10 s poll; some tests
 * also move the main looper clock forward to reach delayed work.
 */
package com.pelrilia.app.view.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.tvseries.SeriesDetails;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.like.UserLikedListActivity;
import com.pelrilia.app.view.player.PlayerActivity;
import com.pelrilia.app.view.start.StartBoyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The series page (SeriesDetailsActivity) opened as a home poster opens it, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SeriesPageTest {
    /**
     * Application context for preferences, server settings and the API client.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtServer() {
        new Preferences(context).clearPreferences(); // the app's settings file outlives a test in this JVM
        // A fresh server each test, its address written into the just-cleared preferences.
        LocalServer.start().applySettings(context);
        new Preferences(context).setFirstRun(false);
        // Config.IS_ADMIN is static, so a value left by an earlier test in the same JVM would
        // carry over without this reset.
        Config.IS_ADMIN = false;
    }

    @Test
    public void openingShowsDetailsUserStateRecommendedLatestCommentSliderAndPoster() throws Exception {
        Activity page = open("sara", "sara-pass-1", "1");
        String texts = texts(page);
        // The joined visible text is the failure message, so a failed check prints what the page
        // showed.
        assertTrue(texts, texts.contains("Glass Valley") && texts.contains("دره شیشه‌ای") && texts.contains("7.6"));
        assertTrue(texts, texts.contains("فصل دوم را منتظرم.") && texts.contains("2 لایک")); // latest comment
        assertTrue(idle(() -> page.findViewById(R.id.i8).isShown())); // recommended series
        assertTrue(texts, texts.contains("چراغ‌های بندر")); // shares a genre
        assertEquals("خبرم کن؟", ((TextView) page.findViewById(R.id.Cb)).getText().toString()); // the user's own state
        ViewPager slider = page.findViewById(R.id.ub);
        // Series 1 has two slider pages.
        assertEquals(2, slider.getAdapter().getCount());
        // A down at 10,10 and an up one pixel away 10 ms later act as a tap on the pager.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 11, 10, 0));
        assertEquals("com.pelrilia.app.view.slider.SliderActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // a Turkish series lists all its episodes in one season
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.P1)).getAdapter().getItemCount());
    }

    @Test
    public void choosingASeasonListsItsEpisodes() throws Exception {
        // Series 3 offers two seasons in the picker.
        SeriesDetailsActivity page = open("sara", "sara-pass-1", "3");
        page.findViewById(R.id.t0).performClick();
        // fragment waits until season_picker exists and has a view before its children are read.
        DialogFragment picker = fragment(page, "season_picker");
        ViewGroup seasons = picker.getView().findViewById(R.id.n9);
        assertEquals(2, seasons.getChildCount());
        // Choosing the second season yields three episodes and a season label on the page.
        seasons.getChildAt(1).performClick();
        RecyclerView episodes = page.findViewById(R.id.P1);
        assertTrue(idle(() -> episodes.isShown() && episodes.getAdapter().getItemCount() == 3));
        assertTrue(texts(page).contains("فصل ۱"));
    }

    @Test
    public void aRotationWithTheSeasonPickerOpenClosesIt() throws Exception {
        SeriesDetailsActivity page = open("sara", "sara-pass-1", "3");
        page.findViewById(R.id.t0).performClick();
        fragment(page, "season_picker");
        // AppRun.recreate returns the new instance; only it is read after this.
        SeriesDetailsActivity rotated = AppRun.recreate(page);
        assertTrue(idle(() -> rotated.getSupportFragmentManager().findFragmentByTag("season_picker") == null));
    }

    @Test
    public void aSeasonWithoutLinksIsAskedForAgainThenSaysSo() throws Exception {
        SeriesDetailsActivity page = open("sara", "sara-pass-1", "3"); // its newest season has no links yet
        View noLinks = page.findViewById(R.id.q6);
        // assertFalse requires the no-links view to stay hidden for the first 2 s.
        assertFalse(AppRun.idleUntil(noLinks::isShown, 2000)); // the first answer schedules a retry
        // Up to six rounds, each moving the clock 5 s and then idling 1 s, give the retries about
        // 30 s of looper time.
        for (int i = 0; i < 6 && !noLinks.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            AppRun.idleUntil(noLinks::isShown, 1000);
        }
        assertTrue(noLinks.isShown());
    }

    @Test
    public void markingAnEpisodeWatchedTogglesItsMark() throws Exception {
        SeriesDetailsActivity page = open("sara", "sara-pass-1", "2");
        RecyclerView episodes = page.findViewById(R.id.P1);
        // Series 2 shows two episode rows.
        assertTrue(idle(() -> episodes.getChildCount() == 2));
        View row = episodes.getChildAt(0);
        // The f4 alpha before the click is the baseline for detecting the toggle.
        float before = row.findViewById(R.id.f4).getAlpha();
        row.findViewById(R.id.v9).performClick();
        assertTrue(idle(() -> row.findViewById(R.id.f4).getAlpha() != before));
        // An alpha below 1 counts as watched; the first entry the server returns for 21 must
        // agree.
        boolean watched = row.findViewById(R.id.f4).getAlpha() < 1;
        List<?> list = api().getSeriesEpisodesV4(21).execute().body();
        assertEquals(watched, ((com.pelrilia.app.model.tvseries.SeriesEpisode) list.get(0)).isWatched());
    }

    @Test
    public void likeThenRemoveTheLike() throws Exception {
        SeriesDetailsActivity page = open("reza", "reza-pass-2", "4");
        // The server's liked byte before the clicks: the first click must change it, the second
        // must restore it.
        byte before = api().getUserTvShowDetails(4).execute().body().getLikedValue();
        page.findViewById(R.id.s4).performClick();
        assertTrue(idle(() -> likedValue(4) != before));
        page.findViewById(R.id.s4).performClick();
        assertTrue(idle(() -> likedValue(4) == before));
    }

    @Test
    public void aGuestsLikeAsksToJoin() throws Exception {
        // A null user makes open skip both the login and the user-state wait.
        Activity page = open(null, null, "2");
        page.findViewById(R.id.s4).performClick();
        assertTrue(idle(() -> texts(page).contains("برای لایک‌کردن اول باید عضو تماشاخانه بشی")));
    }

    @Test
    public void wishlistToggles() throws Exception {
        SeriesDetailsActivity page = open("sara", "sara-pass-1", "4");
        boolean before = api().getUserTvShowDetails(4).execute().body().isInTheWishList();
        page.findViewById(R.id.Ab).performClick();
        // The expected label depends on the wishlist state read before the click.
        assertTrue(idle(() -> ((TextView) page.findViewById(R.id.Cb)).getText().toString().equals(before ? "خبرم کن؟" : "خبرم کن")));
        // The server must then report the opposite wishlist state.
        assertEquals(!before, api().getUserTvShowDetails(4).execute().body().isInTheWishList());
    }

    @Test
    public void whoLikedOpensTheLikersList() throws Exception {
        Activity page = open("sara", "sara-pass-1", "2");
        page.findViewById(R.id.p).performClick();
        Intent likes = shadowOf(page).getNextStartedActivity();
        // The captured intent is started for real through AppRun so the list screen can be
        // checked.
        Activity list = AppRun.start(likes);
        assertTrue(list instanceof UserLikedListActivity);
        assertTrue(idle(() -> { // the list lays out on the next frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(list).contains("مدیر سایت"); // the row keeps the space inside the name
        }));
    }

    @Test
    public void reportIsSent() throws Exception {
        SeriesDetailsActivity page = open("sara", "sara-pass-1", "2");
        ((androidx.appcompat.widget.Toolbar) page.findViewById(R.id.Ia)).getMenu().performIdentifierAction(R.id.M8, 0); // the page's own menu
        // The latest dialog Robolectric recorded is the one the menu action opened.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RadioGroup reasons = dialog.findViewById(R.id.Q4);
        // RadioGroup.check takes a view id, so the first child's id is passed.
        reasons.check(reasons.getChildAt(0).getId());
        ((EditText) dialog.findViewById(R.id.N8)).setText("صدا در دقیقه ده قطع است");
        Button send = dialog.findViewById(R.id.w9);
        send.performClick();
        assertTrue(idle(() -> "گزارش شما با موفقیت به دست ما رسید".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void posterIsSharedAndTrailerPlays() throws Exception {
        SeriesDetailsActivity page = open("sara", "sara-pass-1", "2");
        page.findViewById(R.id.O9).performClick();
        Intent[] chooser = new Intent[1];
        // The captured intent is a chooser; the ACTION_SEND intent sits inside its EXTRA_INTENT.
        assertTrue(idle(() -> (chooser[0] = shadowOf(page).getNextStartedActivity()) != null));
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A non-null EXTRA_STREAM shows the poster goes out as a stream.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        RecyclerView trailers = page.findViewById(R.id.Q5);
        // Series 2 has one trailer row.
        assertTrue(idle(() -> trailers.getChildCount() == 1));
        trailers.getChildAt(0).findViewById(R.id.O5).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void aCommentIsLikedAndAnAdminApprovesOne() throws Exception {
        Activity page = open("admin", "admin-pass-3", "2");
        assertTrue(idle(() -> texts(page).contains("زیرنویس قسمت دوم کمی جلوتر است.")));
        TextView approve = page.findViewById(R.id.z), likes = page.findViewById(R.id.q4);
        // Both texts are kept so each click is judged by a change, not by a fixed value.
        String before = approve.getText().toString(), likesBefore = likes.getText().toString();
        approve.performClick();
        assertTrue(idle(() -> !approve.getText().toString().equals(before)));
        page.findViewById(R.id.o4).performClick();
        assertTrue(idle(() -> !likes.getText().toString().equals(likesBefore)));
    }

    /** Logs in (or not, for a null user), starts the app to home, then opens a series as a home poster does. */
    private SeriesDetailsActivity open(String user, String password, String id) throws Exception {
        if (user != null) login(user, password);
        AppRun.launch();
        // AppRun.next waits up to 30 s for the next activity, which must be the home screen.
        Activity home = AppRun.next(30000);
        assertTrue(home instanceof StartBoyActivity);
        // For a logged-in user, waits until readText21 no longer holds notSet before the page
        // opens.
        if (user != null) assertTrue(idle(() -> !new Preferences(context).readText21().equals("notSet")));
        // The poster path is built from the id, as a home poster would send it.
        SeriesDetailsActivity page = (SeriesDetailsActivity) AppRun.start(new Intent(home, SeriesDetailsActivity.class)
                .putExtra("id", id).putExtra("pic", "poster/series" + id + ".jpg").putExtra("name", "series"));
        // Returns only after f2 has text and, when logged in, after Cb starts with the wish label.
        assertTrue(idle(() -> ((TextView) page.findViewById(R.id.f2)).length() > 0
                && (user == null || ((TextView) page.findViewById(R.id.Cb)).getText().toString().startsWith("خبرم کن"))));
        return page;
    }

    /** The app's own token call, stored as LoginRegisterActivity stores it. */
    private void login(String user, String password) throws Exception {
        LocalServer.login(context, user, password);
    }

    private IApiService api() {
        return new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class);
    }

    /**
     * Checked exceptions are wrapped so this can run inside a BooleanSupplier lambda.
     */
    private byte likedValue(int id) {
        try {
            SeriesDetails d = api().getUserTvShowDetails(id).execute().body();
            return d.getLikedValue();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static DialogFragment fragment(AppCompatActivity activity, String tag) {
        DialogFragment[] f = new DialogFragment[1];
        // Requires the view as well as the fragment, since callers read its children right away.
        assertTrue(idle(() -> (f[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null));
        return f[0];
    }

    private static boolean idle(java.util.function.BooleanSupplier condition) {
        // A 10000 ms limit for every wait in this class.
        return AppRun.idleUntil(condition, 10000);
    }

    private static String texts(Activity activity) {
        // Joined with | so a single contains check spans all visible texts.
        return String.join("|", AppRun.visibleTexts(activity));
    }
}

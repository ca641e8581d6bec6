/*
 * Tests MovieDetailsActivity against LocalServer, opened with the id, pic and name extras a home
 * poster uses. It covers the page's content, navigation to the person, slider, related movie,
 * likers list and user page, and likes, watched and wishlist changes. It also covers comment likes
 * and admin approval, the trailer dialog, a problem report, sharing, the text ads and a missing
 * movie. login stores the session and user fields, and api() builds an authenticated client that
 * checks the server's state apart from the UI. Every wait is an AppRun.idleUntil poll on the main
 * looper.
 */
package com.pelrilia.app.view.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.ads.AdAudience;
import com.pelrilia.app.model.ads.TextAd;
import com.pelrilia.app.model.comment.CommentModel;
import com.pelrilia.app.model.movie.MovieDetails;
import com.pelrilia.app.model.user.Details;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextAdUtils;
import com.pelrilia.app.view.like.UserLikedListActivity;
import com.pelrilia.app.view.person.PersonActivity;
import com.pelrilia.app.view.slider.SliderActivity;
import com.pelrilia.app.view.subscribe.BuyActivity;
import com.pelrilia.app.view.user.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The movie page's jobs, from the page opened the way a home poster opens it, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest {
    /**
     * Preferences built on this context see the same stored values the activity reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtServer() {
        LocalServer server = LocalServer.start();
        server.applySettings(context);
        // what the splash takes from the server's config
        new Preferences(context).setImageUrl(server.baseUrl() + "img/");
        new Preferences(context).setEndShareText("تماشا در اپ");
        // IS_ADMIN is static and outlives a test: the admin test sets it true through login, so it
        // is reset here.
        Config.IS_ADMIN = false;
    }

    @Test
    public void openingAPosterShowsTheMovieAndOpensItsParts() {
        AppCompatActivity page = open("2");
        // Exact matches for titles and names; the comment text is checked with contains because
        // its view may hold more around it.
        List<String> texts = AppRun.visibleTexts(page);
        for (String t : new String[]{"Beyond Kepler", "آن سوی کپلر", "Lena Varga", "Omid Rahimi", "جاده کهربا"}) assertTrue(t, texts.contains(t));
        assertTrue(texts.stream().anyMatch(t -> t.contains("جلوه‌های ویژه عالی بود.")));
        // a guest's page asks for no user state
        assertEquals(0.1f, page.findViewById(R.id.s4).getAlpha(), 0.001f);

        // click finds a view whose text starts with the name, then climbs to the nearest ancestor
        // that has a click listener.
        click(page, "Lena Varga");
        Intent person = startedIntent();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertNotNull(person.getStringExtra("id"));
        assertNotNull(AppRun.start(person));

        // A raw down and an up one pixel apart are delivered as touches, and this pair is what
        // makes the page start the slider.
        page.findViewById(R.id.ub).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.findViewById(R.id.ub).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 6, 5, 0));
        Intent slider = startedIntent();
        assertEquals(SliderActivity.class.getName(), slider.getComponent().getClassName());
        // The slider receives a list of exactly two entries for this movie.
        assertEquals(2, slider.getStringArrayListExtra("list").size());
        assertNotNull(AppRun.start(slider));

        page.findViewById(R.id.h3).performClick();
        // The sheet is shown through the support fragment manager under the tag ModernBottomSheet,
        // so its presence is polled for up to 2 s.
        AppRun.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("ModernBottomSheet") != null, 2000);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("ModernBottomSheet"));
        AppCompatActivity rotated = AppRun.recreate(page); // the sheet can't be rebuilt without its view: it closes
        assertTrue(AppRun.idleUntil(() -> rotated.getSupportFragmentManager().findFragmentByTag("ModernBottomSheet") == null, 5000));

        // Only a down event is sent here, and the dialog must already be showing after it.
        page.findViewById(R.id.h7).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(page, "جاده کهربا");
        Intent related = startedIntent();
        assertEquals(MovieDetailsActivity.class.getName(), related.getComponent().getClassName());
        // The related title starts another movie page with its own id, 8, rather than reusing this
        // one.
        assertEquals("8", related.getStringExtra("id"));
    }

    @Test
    public void likeShowsWhoLikedItAndTheirPageThenUnlike() throws Exception {
        login("sara", "sara-pass-1");
        AppCompatActivity page = openWithUserState("3");
        // The number of likers on the server before the press; the assertions check for exactly
        // one more, and then one fewer.
        int before = likes("3");
        page.findViewById(R.id.s4).performClick();
        AppRun.idleUntil(() -> likes("3") == before + 1, 5000);
        assertEquals(before + 1, likes("3"));

        // A second page, opened after the like, is used for the likers list and for the unlike.
        AppCompatActivity again = openWithUserState("3");
        again.findViewById(R.id.p).performClick();
        Intent who = startedIntent();
        assertEquals(UserLikedListActivity.class.getName(), who.getComponent().getClassName());
        Activity list = AppRun.start(who);
        AppRun.idleUntil(() -> AppRun.visibleTexts(list).stream().anyMatch(t -> t.startsWith("سارا")), 5000);
        ((View) find(list.getWindow().getDecorView(), "سارا").getParent()).findViewById(R.id.S6).performClick(); // the row's avatar card
        Intent user = startedIntent();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        Activity userPage = AppRun.start(user);
        // The user page fills in after a request, so the wait is for the liked-films line before
        // the full name is checked.
        AppRun.idleUntil(() -> AppRun.visibleTexts(userPage).stream().anyMatch(t -> t.contains("فیلم\u200cهای لایک\u200cشده: ")), 5000);
        assertTrue(AppRun.visibleTexts(userPage).contains("سارا احمدی"));

        again.findViewById(R.id.s4).performClick();
        AppRun.idleUntil(() -> likes("3") == before, 5000);
        assertEquals(before, likes("3"));
    }

    @Test
    public void aTitleOnTheLikedTabIsLikedOnItsPageAndItsLikersList() throws Exception {
        login("sara", "sara-pass-1");
        AppCompatActivity page = openWithUserState("2"); // the catalogue puts movie 2 on sara's liked tab
        // The server reports the movie as liked, with value 1, and the page's counter shows the
        // same.
        assertEquals(1, userState("2").getLikedValue());
        assertEquals("1", ((TextView) page.findViewById(R.id.ab)).getText().toString());
        page.findViewById(R.id.p).performClick();
        Activity list = AppRun.start(startedIntent());
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(list).contains("سارا احمدی"), 5000));
    }

    @Test
    public void markWatchedAndToggleTheWishlist() throws Exception {
        login("reza", "reza-pass-2");
        AppCompatActivity page = openWithUserState("4");
        // The current state is read first, so each toggle is checked against whatever the server
        // held, in either direction.
        boolean watched = userState("4").isWatched(), wished = userState("4").isInTheWishList();
        page.findViewById(R.id.v9).performClick();
        // userStateOr rethrows unchecked, which the lambda needs because userState throws a
        // checked exception.
        AppRun.idleUntil(() -> userStateOr("4").isWatched() != watched, 5000);
        assertEquals(!watched, userState("4").isWatched());

        TextView wishText = page.findViewById(R.id.Cb);
        page.findViewById(R.id.Ab).performClick();
        AppRun.idleUntil(() -> userStateOr("4").isInTheWishList() != wished, 5000);
        // The expected label depends on the state before the press: the text with the trailing
        // question mark if the title was wished, and the text without it otherwise.
        AppRun.idleUntil(() -> wishText.getText().toString().equals(wished ? "خبرم کن؟" : "خبرم کن"), 2000);
        assertEquals(wished ? "خبرم کن؟" : "خبرم کن", wishText.getText().toString());
        page.findViewById(R.id.Ab).performClick();
        AppRun.idleUntil(() -> userStateOr("4").isInTheWishList() == wished, 5000);
        assertEquals(wished, userState("4").isInTheWishList());
    }

    @Test
    public void aGuestPressingLikeOrWishlistIsAskedToJoin() {
        AppCompatActivity page = open("1");
        int before = likes("1");
        page.findViewById(R.id.s4).performClick();
        assertTrue(snackbarShows(page, "برای لایک‌کردن اول باید عضو"));
        page.findViewById(R.id.Ab).performClick();
        assertTrue(snackbarShows(page, "اول عضو شو"));
        // Waits 300 ms so that any like request a guest's press could send would reach the server
        // before the count is compared.
        AppRun.idleUntil(() -> false, 300);
        assertEquals(before, likes("1"));
    }

    @Test
    public void likeAComment() throws Exception {
        login("reza", "reza-pass-2");
        AppCompatActivity page = open("2");
        CommentModel c = api().getLatestMovieComments("2").execute().body().get(0);
        // A press flips the comment's like. For example, 3 likes not yet liked gives 4 and the
        // text "4 لایک", while 1 like already liked gives 0, which shows as an empty string.
        int expected = c.isLiked() ? c.getLikeCount() - 1 : c.getLikeCount() + 1;
        String want = expected == 0 ? "" : expected + " لایک";
        // findViewById returns the first match in the container, which is the first comment's own
        // view, as described on row.
        TextView count = row(page).findViewById(R.id.q4);
        row(page).findViewById(R.id.o4).performClick();
        AppRun.idleUntil(() -> count.getText().toString().equals(want), 5000);
        assertEquals(want, count.getText().toString());
        // The server's state must also have flipped, not only the count shown on screen.
        assertEquals(!c.isLiked(), api().getLatestMovieComments("2").execute().body().get(0).isLiked());
    }

    @Test
    public void anAdminApprovesAComment() throws Exception {
        login("admin", "admin-pass-3");
        // login sets IS_ADMIN from the admin flag in the user details the server returns.
        assertTrue(Config.IS_ADMIN);
        AppCompatActivity page = open("5");
        TextView publish = row(page).findViewById(R.id.z);
        assertEquals(View.VISIBLE, publish.getVisibility());
        String before = publish.getText().toString();
        publish.performClick();
        AppRun.idleUntil(() -> !publish.getText().toString().equals(before), 5000);
        // The approve button toggles between its two labels, so the expected text is the one it
        // did not show before.
        assertEquals(before.equals("تایید") ? "عدم تایید" : "تایید", publish.getText().toString());
    }

    @Test
    public void aNormalUserCannotApprove() throws Exception {
        login("sara", "sara-pass-1");
        assertFalse(Config.IS_ADMIN);
        AppCompatActivity page = open("2");
        assertEquals(View.GONE, row(page).findViewById(R.id.z).getVisibility());
        // The server also refuses the approval call itself with 403 for a normal user, not only
        // the hidden button.
        assertEquals(403, api().toggleCommentApproval("3").execute().code());
    }

    @Test
    public void theTrailerEntryPointOpensItsDialog() {
        // The trl extra makes the page open a dialog fragment tagged dialog, which sits in the
        // framework fragment manager, not the support one.
        Activity a = AppRun.start(posterIntent("2").putExtra("trl", "0"));
        AppRun.idleUntil(() -> a.getFragmentManager().findFragmentByTag("dialog") != null, 10000);
        assertNotNull(a.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void reportAProblem() {
        AppCompatActivity page = open("6");
        shadowOf(page).clickMenuItem(R.id.M8);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The first radio button in the form is chosen as the problem type before the description
        // is typed.
        ViewGroup form = dialog.findViewById(R.id.Q4);
        ((RadioButton) form.getChildAt(0)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.N8)).setText("دقیقه ۱۲ صدا قطع می‌شود");
        dialog.findViewById(R.id.w9).performClick();
        // The dialog closes once the report is sent; the toast then confirms it.
        AppRun.idleUntil(() -> !dialog.isShowing(), 5000);
        assertEquals("گزارش شما با موفقیت به دست ما رسید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareThePosterWithItsText() {
        AppCompatActivity page = open("6");
        page.findViewById(R.id.O9).performClick();
        // A one-element array lets the lambda hand out the intent it found. The result is a
        // chooser wrapping the real send intent in EXTRA_INTENT.
        Intent[] chooser = new Intent[1];
        AppRun.idleUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("فیلم بندر خاموش"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("تماشا در اپ"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The poster travels as a content URI from the app's file provider authority.
        assertEquals("com.pelrilia.app.fileprovider", image.getAuthority());
    }

    @Test
    public void theTextAdFitsTheAudienceAndOpensWhatItNames() throws Exception {
        login("reza", "reza-pass-2"); // no subscription: the not-subscribed audience's ad (buy), or the one for all (a movie)
        Intent next = null;
        // The ad shown can differ between opens, so the page is opened up to 20 times until the
        // buy ad appears. Each ad seen must be either the buy screen or movie 2.
        for (int i = 0; i < 20 && (next == null || !next.getComponent().getClassName().equals(BuyActivity.class.getName())); i++) {
            AppCompatActivity page = open("7");
            ViewGroup adLayout = page.findViewById(R.id.va);
            AppRun.idleUntil(() -> adLayout.getChildCount() > 0, 5000);
            adLayout.getChildAt(0).performClick();
            next = startedIntent();
            assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(BuyActivity.class.getName())
                    || "2".equals(next.getStringExtra("id")));
        }
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void adsArePickedOnlyForTheirAudienceByWeight() {
        // Ad 1 is for guests, ad 2 for subscribers, and ad 3 has no audience and Chance 0. For
        // SUB, ads 2 and 3 match, but weight 0 never wins, so 50 picks all give ad 2. For NO_SUB
        // only ad 3 matches, and with weight 0 the pick is null.
        List<TextAd> ads = TextAdUtils.parseTextAds("[{\"Id\":\"1\",\"Audience\":\"NOT_LOGGED_IN\",\"Chance\":50},"
                + "{\"Id\":\"2\",\"Audience\":\"SUB\",\"Chance\":50},{\"Id\":\"3\",\"Chance\":0}]");
        for (int i = 0; i < 50; i++) assertEquals("2", TextAdUtils.pickWeightedAd(ads, AdAudience.SUB.name()).getId());
        assertNull(TextAdUtils.pickWeightedAd(ads, AdAudience.NO_SUB.name()));
    }

    @Test
    public void aMovieTheServerLacksOffersARetry() {
        // Id 999 has no movie on the server: the page offers a retry in a snackbar, and the view
        // with id d9 stays GONE.
        Activity page = AppRun.start(posterIntent("999"));
        AppRun.idleUntil(() -> snackbarShows(page, "تلاش مجدد"), 5000);
        assertTrue(snackbarShows(page, "تلاش مجدد"));
        assertEquals(View.GONE, page.findViewById(R.id.d9).getVisibility());
    }

    // --- helpers

    private Intent posterIntent(String id) {
        // The same extras a home poster passes: the id, a poster path built from it, such as
        // poster/movie2.jpg for id 2, and an empty name.
        return new Intent(context, MovieDetailsActivity.class).putExtra("id", id).putExtra("pic", "poster/movie" + id + ".jpg").putExtra("name", "");
    }

    private AppCompatActivity open(String id) {
        AppCompatActivity page = (AppCompatActivity) AppRun.start(posterIntent(id));
        TextView title = page.findViewById(R.id.Ca);
        // The page counts as loaded once the title has text and the view with id d9 is VISIBLE,
        // within 10 s. The extra 500 ms lets follow-up requests settle.
        assertTrue(AppRun.idleUntil(() -> title.getText().length() > 0 && page.findViewById(R.id.d9).getVisibility() == View.VISIBLE, 10000));
        AppRun.idleUntil(() -> false, 500);
        return page;
    }

    private AppCompatActivity openWithUserState(String id) {
        AppCompatActivity page = open(id);
        // For a logged-in user, the alpha of the view with id v9 reaching 1 is the sign that the
        // user's state for the movie has arrived.
        assertTrue(AppRun.idleUntil(() -> page.findViewById(R.id.v9).getAlpha() == 1f, 5000));
        return page;
    }

    /** The comments' container, once the first comment row is in (its own views come before its replies'). */
    private static View row(Activity page) {
        View c = page.findViewById(R.id.n3);
        // Waits up to 5 s for the first comment row to be inflated, then returns the container.
        assertTrue(AppRun.idleUntil(() -> c.findViewById(R.id.Y2) != null, 5000));
        return c;
    }

    /** The next activity the app starts, after the short delays its click handlers post. */
    private static Intent startedIntent() {
        Intent[] next = new Intent[1];
        AppRun.idleUntil(() -> {
            // Each poll also advances the main looper 150 ms, so click handlers that start
            // activities after a delay get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            // Reads from the application's shadow, so starts made by any activity or dialog are
            // caught.
            return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        }, 5000);
        assertNotNull(next[0]);
        return next[0];
    }

    /** Clicks the nearest clickable view holding a text that starts so. */
    private static void click(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // The first TextView in depth-first order whose text starts with the given text; null if
        // none matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private static boolean snackbarShows(Activity activity, String part) {
        // Idles the main looper first so a posted snackbar is on screen before the visible texts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppRun.visibleTexts(activity).stream().anyMatch(t -> t.contains(part));
    }

    /** Logs in through the app's token call and stores the session and user the way the login and start screens do. */
    private void login(String user, String password) throws Exception {
        LocalServer.login(context, user, password);
        Preferences p = new Preferences(context);
        Details d = api().getUserDetails().execute().body();
        // The user id and remaining days are stored as strings, the way the start screen keeps
        // them, so the page can tell subscribers apart.
        p.writeText23(String.valueOf(d.getUserId()));
        p.writeText51(String.valueOf(d.getRemainingDays()));
        Config.IS_ADMIN = d.isAdmin();
    }

    private IApiService api() {
        // A new authenticated client is built for each call, from this context.
        return new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class);
    }

    private int likes(String id) {
        try {
            // The like count is the size of the likers list the server returns.
            return api().getUserMovieLikes(id).execute().body().size();
        } catch (Exception e) {
            // Wrapped unchecked so the helper can be used inside idleUntil lambdas.
            throw new IllegalStateException(e);
        }
    }

    private MovieDetails userState(String id) throws Exception {
        // The user-state call takes a numeric id, so the string id is parsed; a non-numeric id
        // would throw.
        return api().getUserMovieDetails(Integer.parseInt(id)).execute().body();
    }

    private MovieDetails userStateOr(String id) {
        try {
            return userState(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

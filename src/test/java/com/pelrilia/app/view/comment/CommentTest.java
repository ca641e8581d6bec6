/*
 * Drives the comment screens end to end against the local test server under Robolectric. It covers
 * listing a title's comments, posting, replying and editing through PostCommentActivity, rejecting
 * blank text, sending a guest to login, and the profile's commented-titles fragment. Logins go
 * through PersonSearchTest.login, and Config.IS_ADMIN is set by hand to act as an admin.
 * LocalServer starts a new server only when the test class changes, so comments posted by one test
 * here are still on the server for the next.
 */
package com.pelrilia.app.view.comment;

import static com.pelrilia.app.view.person.PersonSearchTest.login;
import static com.pelrilia.app.view.person.PersonSearchTest.snackbarAction;
import static com.pelrilia.app.view.person.PersonSearchTest.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.fragment.user.CommentedMovieByUserFragment;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.user.UserActivityType;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.movie.MovieDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtServer() {
        // Within this class start returns the same running server, so each test only re-applies
        // the settings and the image URL.
        LocalServer server = LocalServer.start();
        server.applySettings(context);
        new Preferences(context).setImageUrl(server.baseUrl() + "img/");
    }

    @After
    public void notAdmin() {
        // IS_ADMIN is a static flag; clearing it after each test keeps the next test starting as a
        // non-admin.
        Config.IS_ADMIN = false;
    }

    private void loginAdmin() throws Exception {
        // The fourth argument is the user id stored beside the tokens.
        login(context, "admin", "admin-pass-3", "5c0d8e2a91f34b037a6e4f1b9a3c7d5e");
        Config.IS_ADMIN = true; // as the home screen sets it from User/Details
    }

    /** The rows of a title's comments page, as its texts. */
    private List<String> allComments(String id) {
        Activity a = AppRun.start(new Intent(context, AllCommentActivity.class).putExtra("id", id).putExtra("name", "t").putExtra("type", TypeOfMedia.Movie));
        RecyclerView list = a.findViewById(R.id.all_comment_list);
        // Waits up to 3000 ms for a first row, then lays the list out at 1080×9000 so RecyclerView
        // binds enough rows for visibleTexts to read.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0, 3000);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 9000);
        return AppRun.visibleTexts(a);
    }

    private static boolean has(List<String> texts, String part) {
        // Matches by substring because a row's text may hold more than the comment itself.
        for (String t : texts) if (t.contains(part)) return true;
        return false;
    }

    private Activity post(String id, String parent, String oldText, String text) {
        Intent i = new Intent(context, PostCommentActivity.class).putExtra("id", id).putExtra("type", TypeOfMedia.Movie)
                .putExtra("name", "t").putExtra("endm", false);
        // "pr" makes the post a reply to that comment id; "cmt" carries the existing text for an
        // edit, where the comment's own id goes in "id".
        if (parent != null) i.putExtra("pr", parent);
        if (oldText != null) i.putExtra("cmt", oldText);
        Activity a = AppRun.start(i);
        ((EditText) a.findViewById(R.id.post_comment_text)).setText(text);
        a.findViewById(R.id.post_comment_send).performClick();
        // A successful send finishes the activity. After a blank or failed send the wait runs out
        // at 5000 ms with the activity still open, and the callers check for that.
        AppRun.idleUntil(a::isFinishing, 5000);
        return a;
    }

    @Test
    public void allCommentsShowRepliesAndUnapprovedOnesOnlyToAdmins() throws Exception {
        List<String> texts = allComments("2");
        assertTrue(has(texts, "جلوه‌های ویژه عالی بود."));
        assertTrue(has(texts, "موافقم، پایانش هم خوب بود."));
        // Title 5's unapproved comment is hidden from a guest, while title 2 shows both a comment
        // and its reply.
        assertFalse(has(allComments("5"), "کمی کند پیش می‌رود."));
        loginAdmin();
        texts = allComments("5");
        // As admin the unapproved comment appears, and "تایید" is the exact text of a separate
        // view.
        assertTrue(has(texts, "کمی کند پیش می‌رود.") && texts.contains("تایید"));
    }

    @Test
    public void aNewCommentWaitsForAnAdminWhoCanReplyAndTheAuthorCanEdit() throws Exception {
        // nanoTime makes the text unique, since comments posted by earlier tests stay on the
        // server.
        String text = "نظر آزمایشی " + System.nanoTime();
        login(context, "sara", "sara-pass-1", "5c0d8e2a91f34b017a6e4f1b9a3c7d5e");
        assertTrue(post("7", null, null, text).isFinishing());
        assertEquals("نظر شما ثبت شد", ShadowToast.getTextOfLatestToast());
        // A non-admin does not see the new comment yet, not even its own author.
        assertFalse(has(allComments("7"), text));

        loginAdmin();
        assertTrue(has(allComments("7"), text));
        // The comment's id comes from page 1 of title 7's comments, matched by exact text; get()
        // fails the test if it is missing.
        String id = new com.pelrilia.app.api.RestApiController(context).getAuthRetrofit().create(com.pelrilia.app.api.IApiService.class)
                .getMovieComments("7", 1).execute().body().stream().filter(c -> c.getComment().equals(text)).findFirst().get().getId();
        // Posting with the id as parent makes the admin's reply.
        post("7", id, null, "پاسخ مدیر " + text);
        assertTrue(has(allComments("7"), "پاسخ مدیر " + text));

        // notAdmin is called directly to clear the flag before logging back in as the author.
        notAdmin();
        login(context, "sara", "sara-pass-1", "5c0d8e2a91f34b017a6e4f1b9a3c7d5e");
        // For an edit the comment id replaces the title id and the old text goes in "cmt"; the
        // admin then sees the edited text.
        assertTrue(post(id, null, text, text + " ویرایش").isFinishing());
        loginAdmin();
        assertTrue(has(allComments("7"), text + " ویرایش"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        login(context, "sara", "sara-pass-1", "5c0d8e2a91f34b017a6e4f1b9a3c7d5e");
        Activity a = post("7", null, null, "   ");
        assertFalse(a.isFinishing());
        // A text of only spaces keeps the screen open and puts an error on the field instead of
        // sending.
        assertEquals("متن نظر را بنویسید", ((EditText) a.findViewById(R.id.post_comment_text)).getError().toString());
    }

    /** The movie page wires its write button once its details (the movie part's route) have loaded. */
    @Test
    public void aGuestWhoWritesIsAskedToLogIn() {
        Activity movie = AppRun.start(new Intent(context, MovieDetailsActivity.class).putExtra("id", "2").putExtra("name", "Beyond Kepler"));
        AppRun.idleUntil(() -> movie.findViewById(R.id.Fb).hasOnClickListeners(), 5000);
        movie.findViewById(R.id.Fb).performClick();
        // One second of main-looper time lets the snackbar with the W0 string appear before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        snackbarAction(snackbar(movie, context.getString(R.string.W0))).performClick();
        // Its action starts the login screen as the next activity.
        assertTrue(AppRun.next(3000) instanceof LoginRegisterActivity);
    }

    @Test
    public void myCommentedTitlesListTheUsersCommentsAndOpenTheTitle() {
        // The first user id has comments; D4 is the fragment's list.
        RecyclerView list = (RecyclerView) commented("5c0d8e2a91f34b017a6e4f1b9a3c7d5e", UserActivityType.CommentedMovie).findViewById(R.id.D4);
        AppRun.idleUntil(() -> list.getAdapter() != null, 3000);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 9000);
        // Takes the last row after a tall layout, which binds every row, so the view holder is
        // there.
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        assertTrue(has(AppRun.visibleTexts((Activity) list.getContext()), "جلوه‌های ویژه عالی بود."));
        // Tapping Xa in a row opens MovieDetailsActivity for that title, here id "2".
        row.findViewById(R.id.Xa).performClick();
        Activity movie = AppRun.next(3000);
        assertTrue(movie instanceof MovieDetailsActivity);
        assertEquals("2", movie.getIntent().getStringExtra("id"));

        View none = commented("u9", UserActivityType.CommentedSeries); // a user without comments
        // For a user with no comments the fragment shows M1 instead of rows.
        assertTrue(AppRun.idleUntil(() -> none.findViewById(R.id.M1).getVisibility() == View.VISIBLE, 3000));
    }

    /** The fragment as the profile (UserFragment.showActivityList) opens it. */
    private View commented(String userId, UserActivityType type) {
        // A bare FragmentActivity built and set up by Robolectric hosts the fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentedMovieByUserFragment f = new CommentedMovieByUserFragment();
        Bundle b = new Bundle();
        b.putString("userId", userId);
        b.putSerializable("type", type);
        f.setArguments(b);
        // commitNow runs the transaction at once, so getView is already set when returned.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f, "MC").commitNow();
        return f.getView();
    }
}

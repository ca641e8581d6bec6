/*
 * Drives the app's user-list, wishlist and liked-titles screens under Robolectric against a local
 * server, then checks the outcome by reading back through the app's own REST interface rather than
 * from the UI alone. Each signed-in test starts with login, which stores the user id in
 * Preferences and copies the server's admin flag into the static Config.IS_ADMIN. It then starts a
 * screen with AppRun and polls with until, which idles the main looper for up to 15 seconds until
 * a condition holds. The helpers listNames, movieIds, names and counts turn server answers and
 * on-screen rows into plain lists for the assertions to compare. Config.IS_ADMIN is static and
 * survives between tests, so it is cleared both before and after each one.
 */
package com.pelrilia.app.view.userlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.userlist.UserListAdapter;
import com.pelrilia.app.adapter.userlist.UserListItemsAdapterNewAndPlusGeneral;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.user.Details;
import com.pelrilia.app.model.user.UserActivityType;
import com.pelrilia.app.model.userlist.CreateList;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.ListItemBindingModel;
import com.pelrilia.app.model.userlist.ListOrderType;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.model.userlist.UserListDetails;
import com.pelrilia.app.model.userlist.UserListType;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.bookmark.BookmarkActivity;
import com.pelrilia.app.view.search.SearchBoyActivity;
import com.pelrilia.app.view.wishlist.WishListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** User lists, wishlist and liked titles (JOBS G38-G43) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * The Robolectric application context, used to build every intent and to hand settings to the
     * local server, Preferences and the API controller.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Applies the local server's settings to the app before each test; the admin flag is also
     * reset here because static state survives from earlier tests.
     */
    @Before
    public void pointAtServer() {
        LocalServer.start().applySettings(context);
        Config.IS_ADMIN = false;
    }

    /**
     * Clears the flag again after each test, so a test that ends signed in as admin cannot pass
     * that flag on to the next one.
     */
    @After
    public void notAdmin() {
        Config.IS_ADMIN = false;
    }

    /**
     * The profile's list screen must show the user's lists newest first, delete a swiped list on
     * the server once the undo period ends, and reorder after the sorting dialog's third choice.
     */
    @Test
    public void myListsFromTheProfileSortAndSwipeDelete() throws Exception {
        String uid = login("sara", "sara-pass-1");
        // The nanoTime suffix keeps each run's name unique on a server that keeps data between
        // runs, so name lookups find exactly this list.
        UserList mine = newList("swipe " + System.nanoTime(), UserListType.General);
        ListFilter filter = new ListFilter();
        filter.setUserId(uid); // as UserFragment's lists button
        Activity a = AppRun.start(new Intent(context, UserListV2Activity.class).putExtra("lif", filter));
        RecyclerView rv = a.findViewById(R.id.D4);
        // At least two rows are awaited, the new list plus an existing one, so the newest-first
        // check compares against something.
        until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2);
        assertEquals(mine.getName(), firstName(rv)); // newest first
        // The on-screen count must equal the server's own unsorted count for this user, so the
        // screen drops none of the user's lists.
        assertEquals(listNames(uid).size(), rv.getAdapter().getItemCount());

        // swipe the new list away and let the undo bar pass: the server deletes it
        ((UserListAdapter) rv.getAdapter()).onItemSwiped(0, rv);
        // Moves the looper's virtual clock four seconds ahead; the server check on the next line
        // can only pass once the pending delete has actually been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        until(() -> !listNames(uid).contains(mine.getName()));

        // the sorting dialog: most liked first
        a.findViewById(R.id.I6).performClick();
        // Runs the click's posted work so the dialog fragment exists under the tag "dialog" before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        UserListSortingDialog dialog = (UserListSortingDialog) a.getFragmentManager().findFragmentByTag("dialog");
        ((android.widget.Spinner) dialog.getView().findViewById(R.id.W9)).setSelection(2);
        // Lets the spinner's selection callback run before the confirm button reads the chosen
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.j9).performClick();
        // D4 is looked up again inside the condition instead of reusing rv, and the check passes
        // once the seeded list with that title sits on top.
        until(() -> "فیلم\u200cهای آخر هفته".equals(firstName(a.findViewById(R.id.D4))));
    }

    /**
     * With an entity id in the filter the screen runs in add mode, where tapping a row's B0 button
     * first adds movie 6 to that list and a second tap removes it.
     */
    @Test
    public void addAndRemoveTheMovieFromAListInAddMode() throws Exception {
        String uid = login("sara", "sara-pass-1");
        UserList target = newList("add " + System.nanoTime(), UserListType.Movie);
        ListFilter filter = new ListFilter(); // as MovieDetailsActivity's list button
        filter.setUserId(uid);
        filter.setUserListType(UserListType.Movie);
        filter.setEntityId("6");
        Activity a = AppRun.start(new Intent(context, UserListV2Activity.class).putExtra("lif", filter));
        RecyclerView rv = a.findViewById(R.id.D4);
        // Waits until the target list's row is bound, because names only reads attached child
        // views.
        until(() -> rv.getAdapter() != null && names(rv).contains(target.getName()));
        // names lists attached children in order, and that index is used here as the adapter
        // position to reach the same row.
        View row = rv.findViewHolderForAdapterPosition(names(rv).indexOf(target.getName())).itemView;
        row.findViewById(R.id.B0).performClick();
        // A short idle lets the click's request go out before the server is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After the first tap the server must hold exactly one item, movie 6.
        until(() -> movieIds(target.getId()).equals(List.of("6")));
        row.findViewById(R.id.B0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The second tap on the same row must leave the list empty again.
        until(() -> movieIds(target.getId()).isEmpty());
    }

    /**
     * Saving an empty form must show the M0 toast formatted with 2 and 30 and keep the form open;
     * a named save with a tag must open the new list, and editing the name through the same form
     * must update the server.
     */
    @Test
    public void createWithTagsThenEditAndAnEmptyNameIsRefused() throws Exception {
        String uid = login("sara", "sara-pass-1");
        Activity form = AppRun.start(new Intent(context, CreateAndEditUserListActivity.class)); // V2's add button
        form.findViewById(R.id.i2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.M0, 2, 30), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        String name = "new " + System.nanoTime();
        ((EditText) form.findViewById(R.id.V5)).setText(name);
        ((EditText) form.findViewById(R.id.na)).setText("drama");
        // The tag typed into na is entered with w3 before saving with i2; the server later has to
        // report exactly that one tag.
        form.findViewById(R.id.w3).performClick();
        form.findViewById(R.id.i2).performClick();
        // The save starts the list's details screen, and AppRun.next waits up to 10 seconds for
        // it.
        Activity opened = AppRun.next(10000);
        assertTrue(opened instanceof UserListDetailsActivity);
        until(() -> opened.findViewById(R.id.u3).getVisibility() == View.VISIBLE); // its load and ours share one cache entry
        // The new list's id comes from the opened screen's "id" extra; the default of -1 would
        // only appear if that extra were missing.
        UserList made = api().getUserListDetails(opened.getIntent().getIntExtra("id", -1)).execute().body().getUserList();
        assertEquals(name, made.getName());
        assertEquals(List.of("drama"), made.getTags());

        // Passing the created list under "lis" opens the same form for that existing list.
        Activity edit = AppRun.start(new Intent(context, CreateAndEditUserListActivity.class).putExtra("lis", made)); // the list's edit menu
        ((EditText) edit.findViewById(R.id.V5)).setText(name + " 2");
        edit.findViewById(R.id.i2).performClick();
        // A successful edit finishes the form instead of opening another screen, so finishing is
        // the signal to check the server.
        until(edit::isFinishing);
        assertTrue(listNames(uid).contains(name + " 2"));
    }

    /**
     * Reorders, removes and adds movies in an opened list and then deletes it, checking the
     * server's item order after each step.
     */
    @Test
    public void openAListReorderRemoveAddByPickAndDelete() throws Exception {
        login("sara", "sara-pass-1");
        UserList list = newList("open " + System.nanoTime(), UserListType.Movie);
        // Three movies are added straight through the API, so the screen starts with the known
        // order 1, 2, 3.
        for (String id : new String[]{"1", "2", "3"}) api().addListItem(new ListItemBindingModel(list.getId(), id, TypeOfMedia.Movie)).execute();
        Activity a = AppRun.start(new Intent(context, UserListDetailsActivity.class).putExtra("id", list.getId()));
        RecyclerView rv = a.findViewById(R.id.D4);
        until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertTrue(AppRun.visibleTexts(a).contains(list.getName()));

        UserListItemsAdapterNewAndPlusGeneral items = (UserListItemsAdapterNewAndPlusGeneral) rv.getAdapter();
        // Moving position 0 to 1 swaps the first two items, so the server order becomes 2, 1, 3.
        items.onItemMove(0, 1); // a drag one place down: the server keeps the order
        until(() -> movieIds(list.getId()).equals(List.of("2", "1", "3")));
        // Swiping position 2 removes movie 3; once four seconds have passed, only 2 and 1 remain.
        items.onItemSwiped(2, rv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        until(() -> movieIds(list.getId()).equals(List.of("2", "1")));

        a.findViewById(R.id.h2).performClick(); // add through a search pick
        // The search screen must be started for a result with the "ul" flag; the result given back
        // below, movie 5, is appended at the end, giving 2, 1, 5.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SearchBoyActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("ul", false));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "5").putExtra("type", TypeOfMedia.Movie));
        until(() -> movieIds(list.getId()).equals(List.of("2", "1", "5")));

        // A fresh screen for the same list runs the delete menu: W4 opens a dialog whose V button
        // confirms.
        Activity b = AppRun.start(new Intent(context, UserListDetailsActivity.class).putExtra("id", list.getId()));
        until(() -> ((RecyclerView) b.findViewById(R.id.D4)).getAdapter() != null);
        b.onOptionsItemSelected(new RoboMenuItem(R.id.W4));
        ShadowDialog.getLatestDialog().findViewById(R.id.V).performClick();
        until(b::isFinishing);
        // A 404 for the list afterwards shows that the server really deleted it.
        assertEquals(404, api().getUserListDetails(list.getId()).execute().code());
    }

    /**
     * A second account likes the first account's public list and the count goes from 0 to 1, but
     * it gets 403 when asking whether the list is featured and when opening the admin's private
     * list, whose u3 view stays hidden; the admin account can then feature the list.
     */
    @Test
    public void othersLikeAPublicListTheAdminFeaturesItAPrivateOneIsRefused() throws Exception {
        login("sara", "sara-pass-1");
        UserList list = newList("liked " + System.nanoTime(), UserListType.General);
        // Switching accounts means the like comes from someone other than the list's owner.
        login("reza", "reza-pass-2");
        Activity a = AppRun.start(new Intent(context, UserListDetailsActivity.class).putExtra("id", list.getId()));
        TextView likes = a.findViewById(R.id.q4);
        // The like label begins with the count and a space, so the prefixes "0 " and "1 " tell the
        // two counts apart.
        until(() -> likes.getText().toString().startsWith("0 "));
        a.findViewById(R.id.s4).performClick();
        until(() -> likes.getText().toString().startsWith("1 "));
        assertTrue(api().getUserListDetails(list.getId()).execute().body().getUserList().isLiked());
        assertEquals(403, api().isListFeatured(list.getId()).execute().code());

        Activity secret = AppRun.start(new Intent(context, UserListDetailsActivity.class).putExtra("id", 2)); // admin's private list
        // One second of idling lets the refused load finish before the test checks that u3 stayed
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(403, api().getUserListDetails(2).execute().code());
        assertTrue(secret.findViewById(R.id.u3).getVisibility() != View.VISIBLE);

        login("admin", "admin-pass-3");
        // login copies isAdmin from the server's details, so the flag is true here only because
        // this account is the admin.
        assertTrue(Config.IS_ADMIN);
        Activity b = AppRun.start(new Intent(context, UserListDetailsActivity.class).putExtra("id", list.getId()));
        until(() -> b.findViewById(R.id.u3).getVisibility() == View.VISIBLE);
        b.findViewById(R.id.n2).performClick();
        // n2 toggles featuring, and the toast ending in "Enabled" shows it was switched on rather
        // than off.
        until(() -> "SA Action Executed Successfully:Enabled".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api().getUserListDetails(list.getId()).execute().body().getUserList().isFeatured());
    }

    /**
     * The server reports a single wishlist page through its TotalPage header, and the screen's two
     * recycler views must end with 2 and 1 items, in view order.
     */
    @Test
    public void wishlistShowsTheUsersMoviesAndSeriesPagedByTotalPage() throws Exception {
        login("sara", "sara-pass-1");
        assertEquals("1", api().getUserMovieWishlist(1).execute().headers().get("TotalPage"));
        Activity a = AppRun.start(new Intent(context, WishListActivity.class)); // the profile's wishlist button
        until(() -> counts(a).equals(List.of(2, 1)));
    }

    /**
     * The wishlist is destroyed before a guest's requests are answered; the test passes as long as
     * nothing throws while idling.
     */
    @Test
    public void aWishlistLeftBeforeTheServerRefusesAGuestDoesNotCrash() {
        ActivityController<WishListActivity> wishlist = Robolectric.buildActivity(WishListActivity.class).setup();
        wishlist.pause().stop().destroy(); // the two tabs' requests are still out
        // The condition is never true, so this just idles three seconds and its timed-out result
        // is ignored.
        AppRun.idleUntil(() -> false, 3000); // their 401 answers arrive after the screen is gone
    }

    /**
     * Another account opens a profile's likes screen; each of its three recycler views must show
     * one item.
     */
    @Test
    public void likedMoviesSeriesAndPeopleOfAProfile() throws Exception {
        login("reza", "reza-pass-2");
        Activity a = AppRun.start(new Intent(context, BookmarkActivity.class) // as UserFragment's likes button
                .putExtra("userId", "5c0d8e2a91f34b017a6e4f1b9a3c7d5e").putExtra("name", "سارا").putExtra("type", UserActivityType.LikedMovie));
        until(() -> counts(a).equals(List.of(1, 1, 1)));
    }

    /**
     * Without any login the list screen must show the X0 text.
     */
    @Test
    public void aGuestIsAskedToLogIn() {
        Activity a = AppRun.start(new Intent(context, UserListV2Activity.class).putExtra("lif", new ListFilter()));
        until(() -> AppRun.visibleTexts(a).contains(context.getString(R.string.X0)));
    }

    // --- helpers: the app's own token call and settings, and reads through its API

    private String login(String user, String password) throws Exception {
        // Logs in through the local server and then writes the user id to Preferences and sets the
        // static admin flag from the server's details, so screens see the right user; the id is
        // returned for use in filters.
        LocalServer.login(context, user, password);
        Preferences p = new Preferences(context);
        Details d = api().getUserDetails().execute().body();
        p.writeText23(d.getUserId()); // as StartBoyActivity does with User/Details
        Config.IS_ADMIN = d.isAdmin();
        return d.getUserId();
    }

    /**
     * A new controller is built on every call, so no client is held over from before a change of
     * account.
     */
    private IApiService api() {
        return new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class);
    }

    /**
     * Creates the list directly through the API and returns the server's copy, whose id and name
     * the tests use later.
     */
    private UserList newList(String name, UserListType type) throws Exception {
        CreateList c = new CreateList();
        c.setName(name);
        c.setUserListType(type);
        return api().createUserList(c).execute().body();
    }

    /**
     * Order type None reads the lists without the screen's sorting; checked exceptions are
     * rethrown unchecked so this can run inside a BooleanSupplier.
     */
    private List<String> listNames(String uid) {
        try {
            ListFilter f = new ListFilter();
            f.setUserId(uid);
            f.setOrderType(ListOrderType.None);
            List<String> out = new ArrayList<>();
            for (UserList l : api().filterUserLists(f).execute().body()) out.add(l.getName());
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the list's movie entity ids in server order; a missing body raises a
     * NullPointerException that is wrapped like any other failure.
     */
    private List<String> movieIds(int listId) {
        try {
            UserListDetails d = api().getUserListDetails(listId).execute().body();
            List<String> out = new ArrayList<>();
            d.getMovieItems().forEach(m -> out.add(m.getEntityId()));
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads only attached child views, so rows outside the visible area are missed; each row's Ca
     * text view holds the list name.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(R.id.Ca)).getText().toString());
        return out;
    }

    /**
     * Returns null when there are no rows, so equality checks fail and polling continues.
     */
    private static String firstName(RecyclerView rv) {
        List<String> n = names(rv);
        return n.isEmpty() ? null : n.get(0);
    }

    /** Item counts of the screen's recycler views, in view order. */
    private static List<Integer> counts(Activity a) {
        List<Integer> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Walks the view tree depth first; a recycler view with no adapter counts as 0, and recycler
     * views are not searched further, so any inside their rows are not counted.
     */
    private static void collect(View v, List<Integer> out) {
        if (v instanceof RecyclerView) out.add(((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount());
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Fails the test if the condition does not hold within 15 seconds of idling.
     */
    private static void until(BooleanSupplier condition) {
        assertTrue(AppRun.idleUntil(condition, 15000));
    }
}

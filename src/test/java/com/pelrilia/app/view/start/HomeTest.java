/*
 * Exercises the home screen and the grids it opens, against the local server. Each test launches
 * the app with first run marked done and waits for StartBoyActivity. It then compares what the
 * header slider, the Movies and Series tabs, the drawer and the AllMovieActivity grid show with
 * the same endpoints called directly through the authenticated API client. Started screens are
 * read back as intents with started() and checked with opens(). until() moves the paused main
 * looper 200 ms per poll so answers and delayed work land. scrolled() and a reflected RecyclerView
 * call fire the scroll callbacks a drawn frame would, to trigger paging.
 */
package com.pelrilia.app.view.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.fragment.start.SeriesFragment;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.movie.MovieFilter;
import com.pelrilia.app.model.slider.SliderModel;
import com.pelrilia.app.model.slider.SliderType;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.MoboSpinner;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.view.movie.AllMovieActivity;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.notification.NotificationPageActivity;
import com.pelrilia.app.view.series.AllSeriesActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.user.TaskPageActivity;
import com.rd.PageIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Home browsing (JOBS C17-C20) against the local server: header slider, Movies and Series tabs, and the grids they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: home screens left running post late answers into later tests
public class HomeTest {
    /**
     * Application context for preferences, server settings and the API client.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtServer() {
        LocalServer.start().applySettings(context);
        // First run is marked done so each launch goes through to the home screen.
        new Preferences(context).setFirstRun(false);
    }

    @Test
    public void headerShowsTheServerSlidesAndATapOpensWhatItsTypeNames() throws Exception {
        StartBoyActivity home = home();
        ViewPager pager = home.findViewById(R.id.ub);
        PageIndicatorView indicator = home.findViewById(R.id.L6);
        // The header is ready once its adapter has at least one page; the indicator must then be
        // visible.
        assertTrue(until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        assertEquals(View.VISIBLE, indicator.getVisibility());

        // the home section's slides, as the app's client gets them, in the header; a tap on each page
        // (after the tabs' own slider requests have answered, so that none replaces them)
        AppRun.idleUntil(() -> false, 3000);
        // The slides are fetched and pushed into the header directly, so the loop below knows each
        // page's expected target.
        List<SliderModel> slides = api().getHomeSliders().execute().body();
        home.showSliders(slides, SliderType.Movie);
        for (int i = 0; i < slides.size(); i++) {
            // Without smooth scrolling the page switches at once, so the tap hits the intended
            // slide.
            pager.setCurrentItem(i, false);
            tap(pager);
            Intent next = started();
            SliderModel s = slides.get(i);
            // Each entity type has its own target: Movie and Tv open details with id and name,
            // Page opens NotificationPageActivity with the link in extra, Link is an ACTION_VIEW
            // on the URL, TASK opens TaskPageActivity, and Activity starts the named screen. Any
            // other type fails.
            switch (s.getEntityType()) {
                case Movie: case Tv:
                    opens(s.getEntityType() == SliderType.Movie ? MovieDetailsActivity.class : SeriesDetailsActivity.class, next);
                    assertEquals(s.getEntityId(), next.getStringExtra("id"));
                    assertEquals(s.getEntityName(), next.getStringExtra("name"));
                    break;
                case Page:
                    opens(NotificationPageActivity.class, next);
                    assertEquals(s.getEntityLink(), next.getStringExtra("extra"));
                    break;
                case Link:
                    assertEquals(Intent.ACTION_VIEW, next.getAction());
                    assertEquals(s.getEntityLink(), next.getDataString());
                    break;
                case TASK:
                    opens(TaskPageActivity.class, next);
                    break;
                case Activity:
                    // a class name opens that screen: the series grid, filled by v3/tvshow/filter
                    Activity grid = AppRun.start(next);
                    assertTrue(grid instanceof AllSeriesActivity);
                    RecyclerView list = grid.findViewById(R.id.series_list);
                    // The legacy filter with no criteria, page 1, gives the count; expected > 0
                    // keeps an empty grid from passing.
                    int expected = api().filterTvShowsLegacy(null, null, null, 1).execute().body().size();
                    assertTrue(expected > 0 && until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected));
                    break;
                default:
                    fail(s.getEntityType() + " " + next);
            }
        }
    }

    @Test
    public void moviesTabRowsFillFromTheServerAndOpenTheGridAndTheMovie() throws Exception {
        login();
        StartBoyActivity home = home();
        // Fetched after login so their first titles can be looked for on the tab.
        List<LatestMovie> popular = api().getImdbMostPopularMovies().execute().body(), visited = api().getLatestVisitedMovies().execute().body();
        assertTrue(until(() -> texts(home).contains("فیلم های آپدیت شده") && texts(home).contains(popular.get(0).getFaName())
                && texts(home).contains(popular.get(0).getName()) && texts(home).contains(visited.get(0).getFaName())));

        // a row's "all" opens the grid on that row's filter; a poster opens its movie
        View row = row(home, "فیلم های آپدیت شده");
        // The click is expected to start AllMovieActivity with the row's MovieFilter in the filter
        // extra.
        row.findViewById(R.id.R).performClick();
        Intent all = started();
        opens(AllMovieActivity.class, all);
        assertEquals("آپدیت شده", ((MovieFilter) all.getSerializableExtra("filter")).getFilter());
        // The first view with a click listener under the row's a view is the one clicked.
        first(row.findViewById(R.id.a), View::hasOnClickListeners).performClick();
        Intent movie = started();
        opens(MovieDetailsActivity.class, movie);
        MovieFilter updated = new MovieFilter();
        updated.setFilter("آپدیت شده");
        // The opened movie's id and name must match an entry the server returns for the same
        // filter.
        assertTrue(api().filterMovies(updated).execute().body().stream()
                .anyMatch(x -> x.getMovieId().equals(movie.getStringExtra("id")) && x.getName().equals(movie.getStringExtra("name"))));

        // scrolling down adds the config's titled rows, each filled by its own query
        View scroll = home.findViewById(R.id.j6);
        // Each poll scrolls 400 px and fires the scroll listeners, until the titled row appears or
        // 15 s pass.
        assertTrue(until(() -> { scroll.scrollBy(0, 400); scrolled(scroll); return texts(home).contains("اکشن و ماجراجویی"); }));
    }

    @Test
    public void seriesTabRowsFillFromTheServerAndOpenTheGridAndTheSeries() throws Exception {
        login();
        StartBoyActivity home = home();
        ((TabLayout) home.findViewById(R.id.ma)).getTabAt(1).select();
        // filterSeries asks the server directly with this sort value.
        List<LatestSeries> airing = filterSeries("در حال پخش"), visited = api().getLatestVisitedTvShows().execute().body();
        // the airing row's title comes with its own answer; its first title may stand in another row already
        assertTrue(until(() -> texts(home).contains("در حال پخش") && texts(home).contains(airing.get(0).getFaName())
                && texts(home).contains(visited.get(0).getFaName())));
        View row = row(home, "در حال پخش");
        row.findViewById(R.id.R).performClick();
        Intent all = started();
        opens(AllMovieActivity.class, all);
        // The series grid is the same AllMovieActivity, told apart by a type extra of Series.
        assertEquals(TypeOfMedia.Series, all.getSerializableExtra("type"));
        first(row.findViewById(R.id.a), View::hasOnClickListeners).performClick();
        Intent series = started();
        opens(SeriesDetailsActivity.class, series);
        assertTrue(airing.stream().anyMatch(s -> s.getTvShowId().equals(series.getStringExtra("id")) && s.getName().equals(series.getStringExtra("name"))));

        // paging: scrolling the tab adds the config's titled rows
        View scroll = home.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof SeriesFragment)
                .findFirst().get().getView().findViewById(R.id.j6);
        // Same scroll-and-notify loop as the Movies tab, on the SeriesFragment's own scroll view.
        assertTrue(until(() -> { scroll.scrollBy(0, 400); scrolled(scroll); return texts(home).contains("سریال‌های در حال پخش"); }));
    }

    @Test
    public void gridFiltersNarrowAsTheServerDataSaysAndAnEmptyResultEmptiesIt() throws Exception {
        home();
        Activity grid = AppRun.start(new Intent(context, AllMovieActivity.class).putExtra("type", TypeOfMedia.Movie));
        RecyclerView list = grid.findViewById(R.id.D4);
        MovieFilter f = new MovieFilter();
        // Page 1 at 30 per page matches the first page assertGrid compares against.
        f.setPage(1);
        f.setPageSize(30);
        assertGrid(list, f);
        // Each criterion is set on f and picked in the matching spinner, so f keeps pace with the
        // grid's accumulated filters.
        f.setGenres("درام");
        pick(grid, R.id.M2, "درام");
        assertGrid(list, f);
        f.setCountry("آمریکا");
        pick(grid, R.id.b1, "آمریکا");
        assertGrid(list, f);
        // a year none of them has: the server returns nothing and the grid empties
        f.setYear("2020");
        pick(grid, R.id.Hb, "2020");
        // The server's empty answer is confirmed first, so an empty grid is not just a slow load.
        assertTrue(api().filterMovies(f).execute().body().isEmpty());
        assertTrue(until(() -> list.getAdapter().getItemCount() == 0));
    }

    @Test
    public void gridSortFallsBackWhenEmptyPagesOnScrollAndHasATop250Mode() throws Exception {
        home();
        // a sort with no match under the chosen genre drops the sort and shows the genre unsorted
        Activity grid = AppRun.start(new Intent(context, AllMovieActivity.class).putExtra("type", TypeOfMedia.Movie));
        RecyclerView list = grid.findViewById(R.id.D4);
        MovieFilter f = new MovieFilter();
        f.setGenres("کمدی");
        f.setFilter("منتخب");
        // The API first confirms that this genre and sort together return nothing.
        assertTrue(api().filterMovies(f).execute().body().isEmpty());
        pick(grid, R.id.M2, "کمدی");
        pick(grid, R.id.u2, "منتخب");
        // After the fallback the expected result is the same genre with an empty sort.
        f.setFilter("");
        assertGrid(list, f);

        // paging: a small page, and a scroll near its end asks for the next one
        MovieFilter small = new MovieFilter();
        // A page size of 3 makes the first page end after three items.
        small.setPageSize(3);
        grid = AppRun.start(new Intent(context, AllMovieActivity.class).putExtra("type", TypeOfMedia.Movie).putExtra("filter", small));
        RecyclerView paged = grid.findViewById(R.id.D4);
        assertTrue(until(() -> paged.getAdapter() != null && paged.getAdapter().getItemCount() == 3));
        // dispatchOnScrolled is private, so it is called by reflection to deliver a scroll with dy
        // 40.
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(paged, 0, 40);
        // The next page of three more brings the count from 3 to 6.
        assertTrue(until(() -> paged.getAdapter().getItemCount() == 6));

        // top-250 mode: the server's rated list, in its order
        grid = AppRun.start(new Intent(context, AllMovieActivity.class).putExtra("type", TypeOfMedia.Movie).putExtra("top250", true));
        RecyclerView top = grid.findViewById(R.id.D4);
        List<LatestMovie> best = api().getTop250Movies().execute().body();
        // The grid must hold exactly as many entries as the server's top-250 list.
        assertTrue(until(() -> top.getAdapter() != null && top.getAdapter().getItemCount() == best.size()));
        assertTrue(texts(grid).contains("۲۵۰ فیلم برتر"));
    }

    // --- helpers

    /** The grid shows what the server answers for the filter (first page). */
    private void assertGrid(RecyclerView list, MovieFilter f) throws Exception {
        // Page 1, and a page size of 30 when unset (0), make this request match the grid's first
        // page.
        f.setPage(1);
        if (f.getPageSize() == 0) f.setPageSize(30);
        List<String> expected = api().filterMovies(f).execute().body().stream().map(LatestMovie::getFaName).collect(Collectors.toList());
        assertTrue(!expected.isEmpty() && until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected.size()));
        List<String> shown = new ArrayList<>();
        // Only laid-out children are read, so shown can be a subset of the page; containsAll
        // checks each against the server's titles.
        for (int i = 0; i < list.getChildCount(); i++) shown.add(((TextView) list.getChildAt(i).findViewById(R.id.display_title_text)).getText().toString());
        assertTrue(shown + " in " + expected, !shown.isEmpty() && expected.containsAll(shown));
    }

    @Test
    public void startupReportsTheVisitAndFetchesTheAssetsTheConfigNames() throws Exception {
        // Baseline read before home starts.
        int before = visits();
        StartBoyActivity home = home();
        // Both files are expected in the app's files directory.
        java.io.File one = new java.io.File(home.getFilesDir(), "player1.png"), two = new java.io.File(home.getFilesDir(), "player2.png");
        assertTrue(until(() -> one.length() > 0 && two.length() > 0)); // FN_BannerOfVideoPlayer's list, from app_assets/
        assertEquals(before + 2, visits()); // the home screen's report, then this one
    }

    /** Reports a visit as the home screen does; the server answers with the visits counted so far. */
    private int visits() throws Exception {
        // The raw body is parsed with Gson and its Visits field read as an int.
        return com.google.gson.JsonParser.parseString(api().getStatics().execute().body().string()).getAsJsonObject().get("Visits").getAsInt();
    }

    @Test
    public void theDrawerKeepsItsFooterBelowTheRowsAndTheIconsInTheCodesColours() throws Exception {
        login();
        StartBoyActivity home = home();
        NavigationView nav = home.findViewById(R.id.h6);
        assertTrue(until(() -> nav.getMenu().findItem(R.id.b6).getTitle().toString().endsWith("SARA25"))); // the profile came
        ((DrawerLayout) home.findViewById(R.id.z1)).openDrawer(GravityCompat.START, false);
        // Read after the profile arrived, then matched as text among the drawer's row views.
        String free = nav.getMenu().findItem(R.id.b6).getTitle().toString();
        assertTrue(until(() -> first(nav, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(free)) != null));

        View footer = home.findViewById(R.id.ga);
        int[] rows = new int[2], below = new int[2];
        // Index 1 of each location is y; the drawer's bottom must not pass the footer's top.
        nav.getLocationOnScreen(rows);
        footer.getLocationOnScreen(below);
        assertTrue(footer.isShown() && rows[1] + nav.getHeight() <= below[1]);

        // the free-viewing row's icon in the amber updateMenuItems gives it
        TextView row = (TextView) first(nav, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(free));
        // Index 0 of the relative compound drawables is the start side.
        Drawable icon = row.getCompoundDrawablesRelative()[0];
        // The icon is drawn into a bitmap of its own bounds; NATIVE graphics mode makes the
        // drawing real, so the centre pixel can be compared with #ffc107.
        Bitmap drawn = Bitmap.createBitmap(icon.getBounds().width(), icon.getBounds().height(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        assertEquals(Color.parseColor("#ffc107"), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }

    /** The user's choice in one of the grid's filter spinners: its dialog, the item, the action button. */
    static void pick(Activity a, int spinner, String item) {
        // The selection is set, the spinner's dialog opened, and the latest alert dialog's
        // positive button confirms it.
        MoboSpinner s = a.findViewById(spinner);
        s.setSelection(Collections.singletonList(item));
        s.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private StartBoyActivity home() {
        AppRun.launch();
        // Waits up to 30 s for the screen after the splash.
        Activity home = AppRun.next(30000);
        assertTrue(home instanceof StartBoyActivity);
        return (StartBoyActivity) home;
    }

    private IApiService api() {
        return new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class);
    }

    private List<LatestSeries> filterSeries(String sort) throws Exception {
        MovieFilter f = new MovieFilter();
        // The sort value goes in the filter field.
        f.setFilter(sort);
        return api().filterTvShows(f).execute().body();
    }

    /** The app's own token call and the setters its login screen uses. */
    private void login() throws Exception {
        // The seeded user sara, whose profile the drawer test expects.
        LocalServer.login(context, "sara", "sara-pass-1");
    }

    /** Lets responses land and delayed work run (the looper's clock moves on while waiting). */
    static boolean until(BooleanSupplier condition) {
        return AppRun.idleUntil(() -> {
            // Each poll moves the clock 200 ms; the wait stops after 15000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        }, 15000);
    }

    static List<String> texts(Activity a) {
        // Trimmed because titles may carry surrounding spaces that exact comparisons would
        // otherwise miss.
        return AppRun.visibleTexts(a).stream().map(String::trim).collect(Collectors.toList());
    }

    /** What a drawn frame does after a scroll (Robolectric draws none): tell the tree's scroll listeners. */
    static void scrolled(View v) {
        try {
            // dispatchOnScrollChanged is not public, so reflection reaches it.
            Method m = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            m.setAccessible(true);
            m.invoke(v.getViewTreeObserver());
        } catch (Exception e) {
            // Wrapped so callers inside lambdas need not handle checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    static void tap(View v) {
        // Both events use the current uptime at point 10,10, with the up 50 ms after the down.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The row holding a title: the nearest parent with an "all" button. */
    static View row(Activity a, String title) {
        // Depth first, the first TextView whose trimmed text equals the title.
        View v = first(a.getWindow().getDecorView(), x -> x instanceof TextView && ((TextView) x).getText().toString().trim().equals(title));
        assertNotNull(title, v);
        while (v.findViewById(R.id.R) == null || v.findViewById(R.id.a) == null) v = (View) v.getParent();
        // Climbs parents until one contains both R and a; an assertion above ensures the start is
        // not null.
        return v;
    }

    /**
     * Depth first, parent before children, returning the first match or null.
     */
    static View first(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    static Intent started() {
        // Removes and returns the next started intent, or null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void opens(Class<?> screen, Intent intent) {
        // Compares class names only; the intent must carry an explicit component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}

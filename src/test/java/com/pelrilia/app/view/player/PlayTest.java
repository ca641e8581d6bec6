/*
 * Runs the movie link picker, both player screens and the subtitle check against a LocalServer
 * that is started again before each test. Tests log in through a helper that stores a token and
 * the user's remaining days, then open the movie page and wait for its links. They then work the
 * picker fragment tagged selectLink, whose rows rowsOf returns. Started screens are read back as
 * intents from the shadow application, not followed. Player tests build PlayerActivity directly
 * with the VideoPlayer extra the picker would send, and advance the paused main looper in 20 ms
 * steps so ExoPlayer's scheduled work runs.
 */
package com.pelrilia.app.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.db.ResumeDBController;
import com.pelrilia.app.model.movie.MovieDownloadLinks;
import com.pelrilia.app.model.player.VideoPlayer;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.SubtitleValidator;
import com.pelrilia.app.view.movie.MovieDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * The Robolectric application context, used for preferences, system settings, the API client
     * and the package manager shadow.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void startWithConfig() throws Exception {
        // The server's address must be in the preferences before AppRun.launch, because the launch
        // runs the splash that reads its config.
        server = LocalServer.start();
        server.applySettings(context);
        AppRun.launch();
        assertNotNull(AppRun.next(30000)); // the splash has stored the server's config
    }

    @Test
    public void pickALinkOpensThePlayerWithIt() throws Exception {
        // With sara logged in, the rows come back without V4 shown; the reza test expects the
        // opposite.
        logIn("sara", "sara-pass-1");
        FragmentActivity page = openMovie("1");
        page.findViewById(R.id.Y6).performClick();
        LinearLayout rows = rowsOf(page);
        // Two links for movie 1, and the second assertion fixes their order: 720 first, then 1080.
        assertEquals(2, rows.getChildCount());
        assertEquals(List.of("720", "1080"), List.of(quality(rows, 0), quality(rows, 1))); // by size
        // The first row's V4 view stays GONE for this user; the withheld-link test expects it
        // VISIBLE.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.V4).getVisibility());
        FragmentActivity rotated = AppRun.recreate(page); // the sheet can't be rebuilt without its links: it closes
        assertTrue(AppRun.idleUntil(() -> rotated.getSupportFragmentManager().findFragmentByTag("selectLink") == null, 5000));
        rows.getChildAt(0).performClick();
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The whole playback request travels as one serialized VideoPlayer under the key
        // videoPlayer.
        VideoPlayer video = (VideoPlayer) player.getSerializableExtra("videoPlayer");
        // The first row, quality 720, maps to media/sample.mp4 and the Persian VTT file; the id is
        // the movie's.
        assertEquals(server.baseUrl() + "media/sample.mp4", video.getUrl());
        assertEquals(server.baseUrl() + "subtitle/sample.fa.vtt", video.getFaVtt());
        assertEquals("1", video.getId());
    }

    @Test
    public void playWithSubtitlesChoicesAndResume() throws Exception {
        logIn("sara", "sara-pass-1");
        // Element 1 of the movie's links, fetched with the logged-in token, supplies the URL and
        // the four subtitle fields for the hand-built intent.
        MovieDownloadLinks link = api().getMovieDownloadLinks(1).execute().body().get(1);
        // the intent the link picker builds
        Intent intent = new Intent(context, PlayerActivity.class).putExtra("videoPlayer", new VideoPlayer("سیگنال سرد",
                link.getLink(), null, link.getSubtitle(), link.getEnSubtitle(), link.getFaVtt(), link.getEnVtt(),
                com.pelrilia.app.download.DownloadType.movie, com.pelrilia.app.download.DownloadType.movie, false, "1", true));
        // A resume entry for id 1 exists before the player starts; the activity's own write at
        // destroy is what the test checks later.
        new ResumeDBController().saveResume(1, -1, 0);
        // Brightness 50 and mode 1 are the device's values before the player opens; the pause
        // assertion expects 50 again.
        Settings.System.putInt(context.getContentResolver(), "screen_brightness", 50);
        Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 1);
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)) // the user lets the app change settings
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // setup() takes the activity through create, start and resume, so the player and its media
        // item can be read at once.
        ActivityController<PlayerActivity> run = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        ExoPlayer player = PlayerActivity.getPlayer(run.get());
        MediaItem item = player.getCurrentMediaItem();
        // The media item's URI is the link string passed in, unchanged.
        assertEquals(link.getLink(), item.localConfiguration.uri.toString());
        List<MediaItem.SubtitleConfiguration> subs = item.localConfiguration.subtitleConfigurations;
        // Subtitle configurations keep their order: index 0 carries language fa, index 1 the
        // English VTT URL.
        assertEquals("fa", subs.get(0).language);
        assertEquals(server.baseUrl() + "subtitle/sample.en.vtt", subs.get(1).uri.toString());
        View controls = PlayerActivity.getPlayerView(run.get());
        // the player's thread schedules its work by the (paused) clock: let it run
        assertTrue(AppRun.idleUntil(() -> {
            // Each poll moves the main looper 20 ms forward before checking X1 again, up to
            // idleUntil's 10000 ms limit.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return controls.findViewById(R.id.X1).hasOnClickListeners(); // bound once ready
        }, 10000));
        controls.findViewById(R.id.X1).performClick(); // speed
        // dialogRow lays out the latest dialog's list so row 3 exists; its label is checked before
        // the click.
        View row = dialogRow(3);
        assertEquals("1.25x", ((TextView) row.findViewById(R.id.fa)).getText().toString());
        row.performClick();
        // The 0.001 delta absorbs float rounding in the speed ExoPlayer reports.
        assertEquals(1.25f, player.getPlaybackParameters().speed, 0.001);
        controls.findViewById(R.id.Z1).performClick(); // subtitles: off plus the two files
        // Row index 2 exists only when all three entries are listed.
        assertNotNull(dialogRow(2));
        // The mode is read first, so the test only requires a change, not a particular next mode.
        int mode = PlayerActivity.getPlayerView(run.get()).getResizeMode();
        controls.findViewById(R.id.V1).performClick(); // the next resize mode
        assertNotEquals(mode, PlayerActivity.getPlayerView(run.get()).getResizeMode());
        controls.findViewById(R.id.W1).performClick(); // subtitle style
        // This dialog is in the platform fragment manager under the tag dialog, not the support
        // manager that holds the picker sheets.
        AppRun.idleUntil(() -> run.get().getFragmentManager().findFragmentByTag("dialog") != null, 2000);
        android.app.Fragment style = run.get().getFragmentManager().findFragmentByTag("dialog");
        style.getView().findViewById(R.id.c8).performClick();
        // The preference is polled for up to 2 s before the hard assertion below.
        AppRun.idleUntil(() -> "WHITE".equals(new Preferences(context).getSubtitleColor()), 2000);
        assertEquals("WHITE", new Preferences(context).getSubtitleColor());

        // Pausing, then seeking to 19000 ms, fixes the position the activity sees when it leaves:
        // 19000 − 8000 gives the 11000 checked after destroy.
        player.pause();
        player.seekTo(19000);
        // leaving gives the device its own brightness back; coming back keeps the user's pause
        run.pause();
        // Read between pause and resume, so it shows what leaving the screen restored.
        assertEquals(50, Settings.System.getInt(context.getContentResolver(), "screen_brightness"));
        run.resume();
        // playWhenReady stays false after resume because the test paused the player itself before
        // leaving.
        assertFalse(player.getPlayWhenReady());
        run.pause().stop().destroy();
        assertEquals(11000, new ResumeDBController().getResumePosition(1, 0)); // 8 s before where it stopped
        // A fresh activity built from the same intent reads the stored entry, so resumePosition
        // starts at 11000.
        ActivityController<PlayerActivity> again = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        assertEquals(11000, again.get().resumePosition);
        again.pause().stop().destroy();
    }

    @Test
    public void aWithheldLinkShowsTheLockAndTheBuyPrompt() throws Exception {
        // With reza logged in, the first row shows V4 and the t6 hint is shown with its purchase
        // text.
        logIn("reza", "reza-pass-2");
        FragmentActivity page = openMovie("1");
        page.findViewById(R.id.Y6).performClick();
        LinearLayout rows = rowsOf(page);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.V4).getVisibility());
        TextView hint = pickerView(page).findViewById(R.id.t6);
        assertTrue(hint.isShown() && hint.getText().toString().contains("اشتراک بخری"));
        rows.getChildAt(0).performClick();
        // Tapping a withheld row only raises a toast; the null next intent confirms that nothing
        // was started.
        assertEquals("برای شما فعال نیست!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        new Preferences(context).setIsFree(true); // free mode: a logged-in user is not told to log in
        // A new movie page is opened so the picker is built again under the changed free-mode
        // preference.
        FragmentActivity again = openMovie("1");
        again.findViewById(R.id.Y6).performClick();
        // The wait covers both the rows and the shown hint, since the hint's text is read next.
        assertTrue(AppRun.idleUntil(() -> rowsOf(again).getChildCount() > 0 && pickerView(again).findViewById(R.id.t6).isShown(), 5000));
        assertFalse(((TextView) pickerView(again).findViewById(R.id.t6)).getText().toString().contains("لاگین"));
    }

    @Test
    public void downloadSharesTheLinkWithAdmOrOpensItsStorePage() throws Exception {
        logIn("sara", "sara-pass-1");
        FragmentActivity page = openMovie("1");
        // With checkActivities(true), startActivity throws for an intent nothing resolves, which
        // is why an https handler is installed first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The store URL expected when the com.dv.adm package is absent.
        String store = "https://play.google.com/store/apps/details?id=com.dv.adm";
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        // Only the https handler exists at this point, so the first row's click is expected to
        // open the store page.
        installs("com.android.chrome", web);
        page.findViewById(R.id.w1).performClick();
        LinearLayout rows = rowsOf(page);
        rows.getChildAt(0).performClick();
        Intent started = nextStarted();
        assertEquals(store, started.getDataString()); // no ADM: its store page

        // Once com.dv.adm accepts ACTION_SEND with text/plain, the same row click sends the links
        // to that package.
        installs("com.dv.adm", IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        rows.getChildAt(0).performClick();
        started = nextStarted();
        assertEquals("com.dv.adm", started.getPackage());
        // The shared text is the video URL, a newline, then the Persian SRT subtitle URL.
        assertEquals(server.baseUrl() + "media/sample.mp4\n" + server.baseUrl() + "subtitle/sample.fa.srt",
                started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anAdTagWithNoAdToGivePlaysTheContentAtHalfSpeedForAGuest() {
        // The ads address is set before the activity is built; the server's VAST answer at this
        // path carries no ad.
        new Preferences(context).setAdsServerAddress(server.baseUrl() + "ads/vast.xml");
        Intent intent = new Intent(context, PlayerActivity.class).putExtra("videoPlayer", new VideoPlayer("خبر",
                server.baseUrl() + "media/sample.mp4", null, com.pelrilia.app.download.DownloadType.clip, com.pelrilia.app.download.DownloadType.clip, true, "-1"));
        ActivityController<PlayerActivity> run = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        ExoPlayer player = PlayerActivity.getPlayer(run.get());
        assertTrue(AppRun.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return player.getPlaybackParameters().speed == 0.5f; // set once the content follows the (empty) ad answer
        }, 10000));
        // Once the speed is 0.5, no ad is playing and the latest toast names that speed.
        assertFalse(player.isPlayingAd());
        assertEquals("سرعت پخش: 0.5x", ShadowToast.getTextOfLatestToast());
        run.pause().stop().destroy();
    }

    @Test
    public void aNotificationVideoPlaysInPlayer3() throws Exception {
        // the intent NotificationActivity builds for a Video notification
        Intent intent = new Intent(context, com.pelrilia.app.view.player3.Player3Activity.class).putExtra("videoPlayer", new VideoPlayer("خبر",
                server.baseUrl() + "media/sample.mp4", null, com.pelrilia.app.download.DownloadType.clip, com.pelrilia.app.download.DownloadType.clip, true, "-1"));
        // setup() runs Player3Activity to resumed; isFinishing then shows it did not close itself
        // on this intent.
        ActivityController<com.pelrilia.app.view.player3.Player3Activity> run = Robolectric.buildActivity(com.pelrilia.app.view.player3.Player3Activity.class, intent).setup();
        Activity player3 = run.get();
        assertFalse(player3.isFinishing());
        // The player is read from the private field named player by reflection; it is the
        // com.google.android.exoplayer2 Player type, not the media3 ExoPlayer used above.
        java.lang.reflect.Field field = player3.getClass().getDeclaredField("player");
        field.setAccessible(true);
        com.google.android.exoplayer2.Player player = (com.google.android.exoplayer2.Player) field.get(player3);
        // playbackProperties is that library's name for what the media3 tests read as
        // localConfiguration.
        assertEquals(server.baseUrl() + "media/sample.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
        run.pause().stop().destroy();
    }

    @Test
    public void theSubtitleCheckTellsAReachableFileFromAMissingOrBadOne() {
        // check turns the callback into text: true for a served file, false for a missing one, and
        // error plus message for a bare file name with no scheme or host.
        assertEquals("true", check(server.baseUrl() + "subtitle/sample.fa.srt"));
        assertEquals("false", check(server.baseUrl() + "subtitle/missing.fa.srt"));
        assertTrue(check("sample.fa.srt").startsWith("error"));
    }

    private String check(String url) {
        // A one-element array lets the anonymous callback hand its result to this method.
        String[] out = new String[1];
        SubtitleValidator.validateRemoteSubtitle(url, "test", new SubtitleValidator.SubtitleValidationCallback() {
            public void onResult(boolean valid) { out[0] = String.valueOf(valid); }
            public void onError(String message) { out[0] = "error " + message; }
        });
        // If no callback comes within 5 s, null is returned and the caller's comparison fails.
        AppRun.idleUntil(() -> out[0] != null, 5000);
        return out[0];
    }

    private void logIn(String user, String password) throws Exception {
        // LocalServer.login obtains and stores the token that the authenticated client on the next
        // line sends.
        LocalServer.login(context, user, password);
        // The user's remaining days are stored as a string through writeText51.
        new Preferences(context).writeText51(String.valueOf(api().getUserDetails().execute().body().getRemainingDays()));
    }

    private IApiService api() {
        return new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class);
    }

    private FragmentActivity openMovie(String id) {
        // The movie page is started with id, name and pic extras; name and pic are left empty.
        Intent intent = new Intent(context, MovieDetailsActivity.class).putExtra("id", id).putExtra("name", "").putExtra("pic", "");
        FragmentActivity page = (FragmentActivity) AppRun.start(intent);
        assertTrue(AppRun.idleUntil(() -> page.findViewById(R.id.Y6).hasOnClickListeners(), 20000)); // links loaded
        return page;
    }

    private static View pickerView(FragmentActivity page) {
        // Waits up to 5 s for selectLink; if it never appears, the next line fails with a
        // NullPointerException.
        AppRun.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("selectLink") != null, 5000);
        return page.getSupportFragmentManager().findFragmentByTag("selectLink").getView();
    }

    private static LinearLayout rowsOf(FragmentActivity page) {
        // C4 holds the link rows that the tests count and click.
        return pickerView(page).findViewById(R.id.C4);
    }

    private static String quality(LinearLayout rows, int i) {
        // Each row's Q8 TextView holds its quality label, such as 720.
        return ((TextView) rows.getChildAt(i).findViewById(R.id.Q8)).getText().toString();
    }

    /** A row of the open track dialog. */
    private static View dialogRow(int i) {
        // G6 is read from the most recent dialog Robolectric recorded.
        androidx.recyclerview.widget.RecyclerView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.G6);
        // Measuring and laying out the list at 1000 by 2000 makes its layout manager create rows;
        // findViewByPosition returns null for a row not created.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the assignment inside the
        // lambda keeps the one that ended the wait.
        AppRun.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private void installs(String pkg, IntentFilter filter) throws Exception {
        // The component is the package name plus .Main; only the filter matters for resolution.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Implicit startActivity resolution matches only filters that carry CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}

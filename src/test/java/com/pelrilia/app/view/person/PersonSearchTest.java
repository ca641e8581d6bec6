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
import com.pelrilia.app.model.oauth.OauthAccountModel;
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
        server = LocalServer.start();
        server.applySettings(context);
        new Preferences(context).setImageUrl(server.baseUrl() + "img/");
    }

    /** Logs in through the app's token call and stores the session as LoginRegisterActivity and the home screen do. */
    static void login(Context context, String user, String pass, String userId) throws Exception {
        Preferences p = new Preferences(context);
        OauthAccountModel t = new RestApiController(context).getPlainRetrofit().create(IApiService.class)
                .loginWithPassword("password", user, pass, "", "").execute().body();
        p.writeText49(t.getAccess_token());
        p.writeRefreshToken(t.getRefresh_token());
        p.writeText27(t.getUserName());
        p.writeIntAndExpire(t.getExpires_in());
        p.writeText23(userId);
        p.commitChanges();
    }

    private PersonActivity openPerson(String id, String name) {
        PersonActivity a = (PersonActivity) AppRun.start(new Intent(context, PersonActivity.class).putExtra("id", id).putExtra("name", name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the action bar builds its menu
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(a).contains(name), 10000));
        return a;
    }

    @Test
    public void personPageShowsDetailsRowsPhotoAndShare() throws Exception {
        PersonActivity a = openPerson("1", "Lena Varga");
        assertEquals(View.GONE, a.findViewById(com.pelrilia.app.R.id.x7).getVisibility());
        List<String> texts = AppRun.visibleTexts(a);
        assertTrue(texts.contains("Budapest"));
        // Lena is in movies 2, 4, 6 and series 1, 4
        assertEquals(3, ((RecyclerView) a.findViewById(com.pelrilia.app.R.id.n5)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) a.findViewById(com.pelrilia.app.R.id.y9)).getAdapter().getItemCount());
        View poster = a.findViewById(com.pelrilia.app.R.id.r7);
        poster.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Field menu = PersonActivity.class.getDeclaredField("optionsMenu");
        menu.setAccessible(true);
        assertNotNull(((android.view.Menu) menu.get(a)).findItem(10));
    }

    @Test
    public void likeNeedsALoginThenTogglesAndAFailedLikeOffersARetry() throws Exception {
        PersonActivity guest = openPerson("2", "Omid Rahimi");
        guest.findViewById(com.pelrilia.app.R.id.s4).performClick();
        assertTrue(AppRun.idleUntil(() -> snackbarText(guest) != null, 3000));

        login(context, "reza", "reza-pass-2", "u2");
        PersonActivity a = openPerson("2", "Omid Rahimi");
        Field api = PersonActivity.class.getDeclaredField("apiService");
        api.setAccessible(true);
        Object live = api.get(a);
        // the server cannot be reached: the like fails and the snackbar offers a retry
        api.set(a, new RestApiController(a).createRetrofit("https://localhost:1/").create(IApiService.class));
        a.findViewById(com.pelrilia.app.R.id.s4).performClick();
        assertTrue(AppRun.idleUntil(() -> "خطا در اتصال به سرور".equals(snackbarText(a)), 10000));
        assertTrue(a.likeEnabled);
        api.set(a, live);
        snackbarAction(a).performClick();
        assertTrue(AppRun.idleUntil(() -> snackbarText(a) != null && snackbarText(a).contains("نوتیفیکیشن"), 10000));
        assertTrue(liked("2"));
        // a second tap unlikes
        a.findViewById(com.pelrilia.app.R.id.s4).performClick();
        assertTrue(AppRun.idleUntil(() -> a.likeEnabled, 10000));
        assertFalse(liked("2"));
    }

    private boolean liked(String id) throws Exception {
        return new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class).getPersonDetails(id).execute().body().isLikedByCurrentUser();
    }

    @Test
    public void searchFindsTitlesAndPeopleByEitherNameAndOpensThem() {
        SearchBoyActivity s = (SearchBoyActivity) AppRun.start(new Intent(context, SearchBoyActivity.class));
        RecyclerView list = type(s, "سیگنال");
        assertEquals(1, list.getAdapter().getItemCount());
        list = type(s, "Lena");
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.pelrilia.app.R.id.h0).performClick();
        Activity next = AppRun.next(3000);
        assertTrue(next instanceof PersonActivity);
    }

    @Test
    public void shortQueriesAreNotSentAndNoMatchShowsTheEmptyNote() {
        SearchBoyActivity s = (SearchBoyActivity) AppRun.start(new Intent(context, SearchBoyActivity.class));
        assertEquals(null, type(s, "x").getAdapter());
        type(s, "zzzq");
        assertEquals(View.VISIBLE, s.findViewById(com.pelrilia.app.R.id.x6).getVisibility());
    }

    @Test
    public void pickModeReturnsTheChosenIdAndType() {
        SearchBoyActivity s = (SearchBoyActivity) AppRun.start(new Intent(context, SearchBoyActivity.class)
                .putExtra("type", TypeOfMedia.Movie).putExtra("ul", true));
        RecyclerView list = type(s, "Kepler");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.pelrilia.app.R.id.h0).performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("2", shadowOf(s).getResultIntent().getStringExtra("id"));
        assertEquals(TypeOfMedia.Movie, shadowOf(s).getResultIntent().getSerializableExtra("type"));
    }

    private RecyclerView type(SearchBoyActivity s, String query) {
        RecyclerView list = s.findViewById(com.pelrilia.app.R.id.D4);
        RecyclerView.Adapter<?> old = list.getAdapter();
        find(s.getWindow().getDecorView(), SearchView.class).setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppRun.idleUntil(() -> list.getAdapter() != old || s.findViewById(com.pelrilia.app.R.id.x6).getVisibility() == View.VISIBLE, 3000);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String snackbarText(Activity a) {
        TextView t = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return t == null || !t.isShown() ? null : t.getText().toString();
    }

    static View snackbarAction(Activity a) {
        return a.getWindow().getDecorView().findViewById(R.id.snackbar_action);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}

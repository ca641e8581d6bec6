/*
 * Fetches the public page of the user named by the "userId" extra and fills the title, the name, a
 * multi-line info text and the avatar from the response. All views are filled inside the Retrofit
 * callback, which on Android runs on the main thread. An unsuccessful status, an empty body or a
 * failed call all end in the same connection-error toast.
 */
package com.pelrilia.app.view.user;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.user.UserPage;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.PersianDate;
import com.pelrilia.app.util.Preferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Public page of the user given by the "userId" extra: name, avatar, join date, points and counts.
 */
public class UserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Declared final so the anonymous callback can read it when it builds the avatar URL.
            final Preferences preferences = new Preferences(this);
            IApiService apiService = new RestApiController(this).getAuthRetrofit().create(IApiService.class);
            apiService.getUserActivity(getIntent().getStringExtra("userId")).enqueue(new Callback<UserPage>() {
                @Override
                public void onResponse(Call<UserPage> call, Response<UserPage> response) {
                    try {
                        UserPage page = response.body();
                        if (!response.isSuccessful() || page == null) {
                            Toast.makeText(UserActivity.this, "خطا در اتصال به سرور", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setTitle(page.getFullName());
                        ((TextView) findViewById(R.id.user_name)).setText(page.getFullName());
                        // The join date goes through PersianDate.format with that instance's
                        // dateFormat. The comments line adds the movie and series comment counts,
                        // so 4 and 2 show as 6.
                        PersianDate persianDate = new PersianDate();
                        ((TextView) findViewById(R.id.user_info)).setText("عضویت: " + persianDate.format(page.getJoinDate(), persianDate.dateFormat, false, false, false, false)
                                + "\nامتیاز: " + page.getPoint()
                                + "\nفیلم\u200cهای لایک\u200cشده: " + page.getLikedMoviesCount()
                                + "\nسریال\u200cهای لایک\u200cشده: " + page.getLikedTvShowsCount()
                                + "\nنظرات: " + (page.getCommentedMoviesCount() + page.getCommentedTvShowCount())
                                + "\nفیلم\u200cهای دیده\u200cشده: " + page.getWatchedMoviesCount()
                                + "\nلیست\u200cها: " + page.getUserListCount());
                        // The avatar is requested only when the page names one. Its URL is
                        // readText32() plus "upload/UserProfile/" plus that name, the same prefix
                        // the comment list uses; with no avatar, the image view is left untouched.
                        if (page.getAvatar() != null)
                            GlideMi.getInstance().loadImage(UserActivity.this, preferences.readText32() + "upload/UserProfile/" + page.getAvatar(),
                                    (ImageView) findViewById(R.id.user_avatar), R.drawable.J, R.drawable.K, null, true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<UserPage> call, Throwable t) {
                    Toast.makeText(UserActivity.this, "خطا در اتصال به سرور", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

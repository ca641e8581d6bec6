/*
 * Sets up a three-page ViewPager joined to a TabLayout and opens the page named by the "type"
 * extra. The "userId" extra is stored in a field before the adapter is attached, so it is already
 * there when the fragments are created. The "name" extra goes into the title, and the up arrow
 * finishes the activity.
 */
package com.pelrilia.app.view.bookmark;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrilia.app.R;
import com.pelrilia.app.fragment.bookmark.MovieBookmarkFragment;
import com.pelrilia.app.fragment.bookmark.PersonBookmarkFragment;
import com.pelrilia.app.fragment.bookmark.SeriesBookmarkFragment;
import com.pelrilia.app.model.user.UserActivityType;
import com.google.android.material.tabs.TabLayout;

/**
 * Liked movies, series and people of a user, one tab each. The fragments read the user id
 * ("userId" extra) through getToken.
 */
public class BookmarkActivity extends AppCompatActivity {

    private String userId;

    public String getToken() {
        return userId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            userId = getIntent().getStringExtra("userId");
            setTitle("لایک\u200cهای (" + getIntent().getCharSequenceExtra("name") + ")");
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // getItem hands out these same instances. FragmentPagerAdapter calls getItem only when
            // the fragment manager holds no fragment for that position, so after a recreation the
            // restored fragments are used instead.
            final Fragment[] fragments = {new MovieBookmarkFragment(), new SeriesBookmarkFragment(), new PersonBookmarkFragment()};
            final String[] titles = {"فیلم", "سریال", "هنرمند"};
            ViewPager viewPager = findViewById(R.id.bookmark_pager);
            // From any position, a limit of 3 covers both other pages, so all three fragments stay
            // created while the user swipes. With the behaviour flag below, only the visible
            // fragment is resumed.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public int getCount() {
                    return fragments.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles[position];
                }

                @Override
                public Fragment getItem(int position) {
                    return fragments[position];
                }
            });
            ((TabLayout) findViewById(R.id.bookmark_tabs)).setupWithViewPager(viewPager);
            Object type = getIntent().getSerializableExtra("type");
            // Enum constants keep their identity through serialization, so == works here.
            // LikedSeries opens page 1, Person opens page 2, and any other value or a missing
            // extra opens page 0.
            viewPager.setCurrentItem(type == UserActivityType.LikedSeries ? 1 : type == UserActivityType.Person ? 2 : 0);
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

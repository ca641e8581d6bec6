/*
 * Shows the wish list as two swipeable tabs, one backed by MovieWishListFragment and one by
 * SeriesWishListFragment. onCreate sets the content view and the edge-to-edge and status bar
 * styling, then runs its helpers in a fixed order: right-to-left direction, typeface, action bar,
 * view pager. loadTypeface must come before setupViewPager, because the pager setup reads the
 * typeface field to style the tab labels. Setup errors are caught and printed, so the screen stays
 * open with whatever steps finished. Pressing the up arrow closes the activity.
 */
package com.pelrilia.app.view.wishlist;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrilia.app.R;
import com.pelrilia.app.fragment.wishlist.MovieWishListFragment;
import com.pelrilia.app.fragment.wishlist.SeriesWishListFragment;
import com.pelrilia.app.util.StatusBarUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WishListActivity extends AppCompatActivity {

    /**
     * Set from the app assets by loadTypeface and read by setupViewPager; it stays null until
     * loadTypeface runs.
     */
    Typeface typeface;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FirebaseAnalytics firebaseAnalytics;

    // Load typeface
    private void loadTypeface() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Vazirmatn-Light.ttf");
    }

    // Set up action bar
    private void setupActionBar() {
        // Any exception here, including the NullPointerException from requireNonNull when the
        // theme provides no action bar, is printed and the default bar is left as it is.
        try {
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The built-in title is hidden and replaced by this inflated view, whose TextView
            // shows the activity title.
            View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);
            TextView textView = view.findViewById(R.id.action_bar_title);
            textView.setText(getTitle());
            getSupportActionBar().setCustomView(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Set RTL layout
    private void setRtlLayout() {
        try {
            // Forces right-to-left layout on the whole window, whatever the device locale is, so
            // the tabs and the action bar are mirrored.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Setup view pager with tabs
    private void setupViewPager() {
        viewPager = findViewById(R.id.view_pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls sets the tab order: position 0 is the movie list and position 1
        // is the series list.
        adapter.addFragment(new MovieWishListFragment(), "فیلم");
        adapter.addFragment(new SeriesWishListFragment(), "سریال");
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        tabLayout = findViewById(R.id.tab_layout);
        // Creates one tab per adapter page and labels it with getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // Customize tab appearance
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // Walks the tab strip, the TabLayout's first child, and each tab's children to restyle the
        // label TextViews; this only works after setupWithViewPager has created the tabs.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                    ((TextView) tabViewChild).setTextSize(17.0f);
                    ((TextView) tabViewChild).setSingleLine(true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);

        try {
            EdgeToEdge.enable(this);
            StatusBarUtil.setLightStatusBar(getWindow(), false);
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // Setup UI components
            setRtlLayout();
            loadTypeface();
            setupActionBar();
            setupViewPager();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in setupActionBar.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The fragments and titles lists run in parallel: addFragment appends to both, so index i
         * gives the same page in getItem and in getPageTitle.
         */
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            // Equals the number of addFragment calls, which is 2 in setupViewPager.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        public void addFragment(Fragment fragment, String str) {
            fragments.add(fragment);
            titles.add(str);
        }
    }
}

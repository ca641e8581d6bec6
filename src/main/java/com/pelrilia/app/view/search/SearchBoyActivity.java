/*
 * Runs a search screen with an action-bar search field and a ViewPager that holds a single
 * MovieSearchFragment under a hidden tab strip. Each text change of two or more characters is
 * stored in the static searchQuery and, when SearchTaxi has a handler, posted to it as a
 * SearchQueryModel message. onCreate must set the content view before setupActionBar and
 * setupViewPager, because both look up views in it. The static searchQuery and mediaType are
 * shared by every instance, and each setup step catches and prints its own exceptions, so a
 * failure leaves the screen partly built instead of crashing.
 */
package com.pelrilia.app.view.search;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrilia.app.R;
import com.pelrilia.app.fragment.search.MovieSearchFragment;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.util.Preferences;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchBoyActivity extends AppCompatActivity {
    /**
     * Holds the latest text of at least two characters; it is reset to "" only when the launching
     * intent carries extras.
     */
    public static String searchQuery = "";
    /**
     * Null until an intent with extras arrives; it then defaults to Movie and is replaced by the
     * "type" extra when "ul" is present.
     */
    public static TypeOfMedia mediaType;
    SearchView searchView;
    MenuItem searchMenuItem;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Written by the tab listener; with one page it stays 0.
     */
    public int selectedTabPosition = 0;
    private boolean restricted = false;
    private Preferences preferences ;
    private Typeface typeface;
    /**
     * Must run before the extras check in onCreate, which reads preferences.
     */
    private void initFields()
    {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
        preferences = new Preferences(this);
    }

    /**
     * Replaces the default title with an inflated custom view that shows the activity title, next
     * to an up arrow.
     */
    private void setupActionBar()
    {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.m);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater minflater = LayoutInflater.from(this);
            View v = minflater.inflate(R.layout.a, null);
            TextView titleTextView = v.findViewById(R.id.Ca);
            titleTextView.setText(getTitle());
            getSupportActionBar().setCustomView(v);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, since the pager and tab layout are found by id.
     */
    private void setupViewPager()
    {
        try {
            viewPager = (ViewPager) findViewById(R.id.ob);
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new MovieSearchFragment(), "Movie");
            selectedTabPosition = 0;
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            tabLayout = (TabLayout) findViewById(R.id.ma);
            // Creates one tab per adapter page and takes each label from getPageTitle, so the tabs
            // show icons only.
            tabLayout.setupWithViewPager(viewPager);
            Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/iransans.ttf");
            // The tab strip's first child holds one view per tab, so this loop only finds tabs
            // after setupWithViewPager has run, and it styles every TextView inside them.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(typeface);
                        ((TextView) tabViewChild).setTextSize(17);
                        ((TextView) tabViewChild).setSingleLine(true);
                    }
                }
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedTabPosition = tab.getPosition();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Hidden because there is only one page to switch between.
            tabLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TypeOfMedia getMediaType() {
        return mediaType;
    }
    public boolean isRestricted() {
        return restricted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {

            // Edge-to-edge is turned on and the action bar is coloured before the layout is
            // inflated.
            EdgeToEdge.enable(this);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1E1E1E")));
            setContentView(R.layout.A);
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            initFields();
            // Without extras, mediaType and searchQuery keep whatever a previous instance left in
            // them, and restricted stays false.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mediaType = TypeOfMedia.Movie;
                searchQuery = "";
                // Only the presence of "ul" matters, not its value.
                if (extras.get("ul") != null) {
                    restricted = true;
                    mediaType = (TypeOfMedia) extras.get("type");
                    // When the preference flag reads true, the restriction set just above is
                    // cleared.
                    if(preferences.readFlag02())
                        restricted = false;
                }
            }
            setupActionBar();
            setupViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expands the search item at once, so the screen opens with a focused, editable field and no
     * icon to tap.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {

            getMenuInflater().inflate(R.menu.g, menu);
            searchMenuItem = menu.findItem(R.id.i9);
            searchView = (SearchView) searchMenuItem.getActionView();
            searchMenuItem.expandActionView();
            searchView.setQueryHint("برای جستجو تایپ کنید...");
            searchView.requestFocus();
            searchView.onActionViewExpanded();
            searchView.setSubmitButtonEnabled(true);
            searchView.setBackground(null);
            searchView.setBackgroundColor(Color.TRANSPARENT);
            // Replaces the default plate background inside the field with a transparent one.
            searchView.findViewById(androidx.appcompat.R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);
            searchView.setBackgroundResource(R.drawable.c0);
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchAutoComplete.setHintTextColor(Color.parseColor("#FF9100"));
            searchAutoComplete.setTextColor(Color.parseColor("#ffffff"));
            searchAutoComplete.setBackgroundColor(Color.parseColor("#1E1E1E"));
            searchAutoComplete.setTextDirection(View.TEXT_DIRECTION_RTL);
            // The submit button is hidden until the text reaches two characters.
            ImageView searchIcon = searchView.findViewById(androidx.appcompat.R.id.search_go_btn);
            searchIcon.setImageResource(R.drawable.r);
            searchIcon.setVisibility(View.GONE);
            ImageView closeIcon = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            // Also hidden again after every text change below, so the clear button never shows.
            closeIcon.setVisibility(View.GONE);
            HashMap<String, String> item = new HashMap<>();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    try {
                        // For example, "a" (length 1) hides the submit button and sends nothing,
                        // while "ab" shows it, sets searchQuery to "ab" and posts a message.
                        if(s.length() >= 2)
                            searchIcon.setVisibility(View.VISIBLE);
                        else
                            searchIcon.setVisibility(View.GONE);
                         closeIcon.setVisibility(View.GONE);
                        if(s.length() >= 2){
                            searchQuery = s;
                            // With no handler registered the query is still kept in searchQuery,
                            // but nobody is notified.
                            if(SearchTaxi.handler != null){
                                SearchQueryModel model = new SearchQueryModel();
                                model.setQuery(s);
                                // The message has what 0 and the model as obj, and it runs on the
                                // thread that owns the handler.
                                SearchTaxi.handler.sendMessage(SearchTaxi.handler.obtainMessage(0, model));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {

                    try {
                        // Submitting only closes the field; queries reach the handler solely
                        // through text changes.
                        if (!searchView.isIconified()) {
                            searchView.setIconified(true);
                        }

                        searchMenuItem.collapseActionView();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true lets the menu be shown even if setting it up threw.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // The up arrow closes this screen.
            if (id == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Keeps the pages in insertion order; the page count and fragment lookups both come from the
     * fragments list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        // Fragment -- Title list
        private final List fragments = new ArrayList<>();
        private final List titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // Picks an icon by page position from six drawables; a position of 6 or more
                // throws, and the catch then returns null.
                int imageResId [] = {R.drawable.n,R.drawable.s,R.drawable.q,R.drawable.p,R.drawable.l,R.drawable.o};
                Drawable image = ContextCompat.getDrawable(SearchBoyActivity.this, imageResId[position]);
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                // The single space is a placeholder that the image span replaces over range 0 to
                // 1.
                SpannableString sb = new SpannableString(" ");
                ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
                sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // The cast is needed because the list is untyped.
            return (Fragment) fragments.get(position);
        }

        /**
         * Only the fragment is stored, because tab labels come from getPageTitle.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
        }
    }

}

/*
 * Shows a list of images full screen in a swipeable pager opened at a chosen page. onCreate makes
 * the window fullscreen and reads the image list, start position and title from the launching
 * intent. It then calls initViews to bind the header and back button, and setupPager to attach the
 * adapter and page indicator. startPosition is shared by the intent, the initial page jump and the
 * scroll listener that keeps it updated.
 */
package com.pelrilia.app.view.slider;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.slider.FullScreenSliderImageAdapter;
import com.pelrilia.app.util.HackyProblematicViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;

import java.util.List;

public class SliderActivity extends AppCompatActivity {
    /**
     * URL strings from the "list" extra, passed to the pager adapter.
     */
    private List imageUrls;
    /**
     * Index of the page to open first; afterwards overwritten by the scroll listener.
     */
    private int startPosition;
    private String baseUrl;
    private String itemName;
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;
    private ImageView backButton;
    private TextView titleText;
    private ViewPager viewPager;
    private FirebaseAnalytics analytics;

    private void initViews() {
        try {
            headerLayout = findViewById(R.id.f4);
            viewPager = (HackyProblematicViewPager) findViewById(R.id.ub);
            footerLayout = findViewById(R.id.p3);
            headerLayout = findViewById(R.id.f4);
            backButton = findViewById(R.id.E0);
            titleText = findViewById(R.id.Ca);
            titleText.setText(itemName);
            // The back button only closes this screen; any exception from finish is printed.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPager() {
        try {
            viewPager = (HackyProblematicViewPager) findViewById(R.id.ub);
            // The adapter is set before setCurrentItem below because ViewPager ignores a current
            // item while it has no adapter or no pages.
            FullScreenSliderImageAdapter sliderAdapter = new FullScreenSliderImageAdapter(this, imageUrls);
            viewPager.setAdapter(sliderAdapter);
            PageIndicatorView indicatorPageFull = findViewById(R.id.L6);
            indicatorPageFull.setViewPager(viewPager);
            // Indicator style: dots of radius 4, a selected color parsed from a hex string, and a
            // thin worm animation that tracks the drag because interactive animation is on.
            indicatorPageFull.setInteractiveAnimation(true);
            indicatorPageFull.setRadius(4);
            indicatorPageFull.setSelectedColor(Color.parseColor("#eb1414"));
            indicatorPageFull.setAnimationType(AnimationType.THIN_WORM);
            indicatorPageFull.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(startPosition);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageSelected(int i) {
                }

                // Records the leftmost visible page on each scroll step. Example: dragging from
                // page 2 to page 3 reports 2 during the drag and 3 once the pager settles.
                public void onPageScrolled(int i, float f, int i2) {
                    startPosition = i;
                }

                public void onPageScrollStateChanged(int i) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                // Window features must be requested before setContentView; requesting them
                // afterwards throws, which this try block would only print.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.D);
                Toolbar toolBar = findViewById(R.id.Ia);
                setSupportActionBar(toolBar);
                Intent getIntent = getIntent();
                imageUrls = getIntent.getStringArrayListExtra("list");
                // finish() does not return from onCreate, so the steps below still run once before
                // the activity closes.
                if (imageUrls == null) {
                    finish();
                }
                startPosition = getIntent.getIntExtra("position", 0);
                baseUrl = getIntent.getStringExtra("baseUrl");
                itemName = getIntent.getStringExtra("name");
                // Extras are read first because initViews uses itemName for the title and
                // setupPager uses imageUrls and startPosition.
                initViews();
                setupPager();
                analytics = FirebaseAnalytics.getInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}

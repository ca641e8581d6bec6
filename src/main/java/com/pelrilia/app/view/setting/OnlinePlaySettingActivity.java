/*
 * Settings screen with three checkboxes that mirror stored playback flags: high-quality playback,
 * clean subtitles and dual subtitles. onCreate forces a right-to-left layout, applies a bundled
 * font, loads each box's state from Preferences and only then attaches the listeners, so loading
 * writes nothing back. Each toggle saves its new value at once and shows a confirmation toast. Any
 * exception during setup is printed, and the setup steps after it are skipped.
 */
package com.pelrilia.app.view.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.util.Preferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class OnlinePlaySettingActivity extends AppCompatActivity {

    CheckBox highQualityCheckBox;
    CheckBox cleanSubtitleCheckBox;
    CheckBox dualSubtitleCheckBox;
    /**
     * Created in onCreate and shared by the three listeners and onPause; stays null if setup fails
     * before it is built.
     */
    Preferences preferences;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_play_setting);
        try {

            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            firebaseAnalytics = FirebaseAnalytics.getInstance(this);

            highQualityCheckBox = findViewById(R.id.highQuality);
            cleanSubtitleCheckBox = findViewById(R.id.cleanSubtitle);
            dualSubtitleCheckBox = findViewById(R.id.dualSubtitle);
            preferences = new Preferences(this);

            // Loaded from the app's assets; if the file cannot be read, the exception jumps to the
            // outer catch and the later steps, including the listeners, never run.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            highQualityCheckBox.setTypeface(typeface);
            cleanSubtitleCheckBox.setTypeface(typeface);
            dualSubtitleCheckBox.setTypeface(typeface);


            // Initial states are applied before any listener is attached, so restoring them saves
            // nothing and shows no toast.
            highQualityCheckBox.setChecked(preferences.isPlayHighQualityMovieOrSeries());
            cleanSubtitleCheckBox.setChecked(preferences.isCleanSubtitle());
            dualSubtitleCheckBox.setChecked(preferences.showDualSubtitle());


            highQualityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Setting the box to the state it already has does not fire this listener
                    // again, since CompoundButton notifies only on a change; the preference always
                    // receives the same value as isChecked.
                    if (isChecked) {
                        highQualityCheckBox.setChecked(true);
                        preferences.setPlayHighQualityMovieOrSeries(true);
                    } else {
                        highQualityCheckBox.setChecked(false);
                        preferences.setPlayHighQualityMovieOrSeries(false);
                    }
                    // A toast failure is only printed and does not undo the value already saved.
                    try {
                        Toast.makeText(OnlinePlaySettingActivity.this, "تغییرات انجام و با موفقیت ذخیره شد.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same pattern as the high-quality box, backed by the clean-subtitle preference.
            cleanSubtitleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        cleanSubtitleCheckBox.setChecked(true);
                        preferences.setCleanSubtitle(true);
                    } else {
                        cleanSubtitleCheckBox.setChecked(false);
                        preferences.setCleanSubtitle(false);
                    }
                    try {
                        Toast.makeText(OnlinePlaySettingActivity.this, "تغییرات انجام و با موفقیت ذخیره شد.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same pattern again, backed by the dual-subtitle preference.
            dualSubtitleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        dualSubtitleCheckBox.setChecked(true);
                        preferences.setShowDualSubtitle(true);
                    } else {
                        dualSubtitleCheckBox.setChecked(false);
                        preferences.setShowDualSubtitle(false);
                    }
                    try {
                        Toast.makeText(OnlinePlaySettingActivity.this, "تغییرات انجام و با موفقیت ذخیره شد.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {

            // Reads the saved flag from Preferences rather than from the checkbox; if onCreate
            // failed before creating preferences, the resulting NullPointerException is caught
            // below.
            Map<String, String> map = new HashMap<String, String>();
            if (preferences.isPlayHighQualityMovieOrSeries()) {

                map.put("highQualityMovieOrSeries", "enable");
            } else {
                map.put("highQualityMovieOrSeries", "disable");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows four notification toggles for movie, series, music and multi content and keeps each one in
 * sync with a matching flag in Preferences. onCreate loads the stored flags into the checkboxes
 * first and only then attaches listeners. After that, each tap writes the new state straight back
 * through the matching setter. The music box is hidden but still loaded and wired. onPause reads
 * all four flags again into a map of "enable" or "disable" strings keyed by category.
 */
package com.pelrilia.app.view.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.util.Preferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class NotificationSettingActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;
    /**
     * Created in onCreate and read by the checkbox listeners and by onPause; it stays null if
     * onCreate fails before it is assigned.
     */
    Preferences preferences;
    CheckBox movieCheckBox;
    CheckBox musicCheckBox;
    CheckBox multiCheckBox;
    CheckBox seriesCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t);
        // Any exception below, such as a missing view leaving a checkbox null, is printed and
        // skips the remaining steps, which can leave later boxes unstyled or without listeners.
        try {
            //get software to rtl
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            analytics = FirebaseAnalytics.getInstance(this);
            movieCheckBox = findViewById(R.id.D5);
            seriesCheckBox = findViewById(R.id.C9);
            musicCheckBox = findViewById(R.id.U5);
            multiCheckBox = findViewById(R.id.T5);

            preferences = new Preferences(this);
            //assign typeface
            Typeface iranSansFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            movieCheckBox.setTypeface(iranSansFont);
            seriesCheckBox.setTypeface(iranSansFont);
            musicCheckBox.setTypeface(iranSansFont);
            multiCheckBox.setTypeface(iranSansFont);
            // Only the visibility changes: the music box still gets its stored state and listener
            // below, and onPause still reports its flag.
            musicCheckBox.setVisibility(View.GONE);

            // Initial states are applied before any listener exists, so restoring them does not
            // call the setters and rewrite the stored values.
            if (preferences.isMovieNotificationEnabled()) {
                movieCheckBox.setChecked(true);
            } else {
                movieCheckBox.setChecked(false);
            }

            if (preferences.isSeriesNotificationEnabled()) {
                seriesCheckBox.setChecked(true);
            } else {
                seriesCheckBox.setChecked(false);
            }

            if (preferences.isMusicNotificationEnabled()) {
                musicCheckBox.setChecked(true);
            } else {
                musicCheckBox.setChecked(false);
            }

            if (preferences.isMultiNotificationEnabled()) {
                multiCheckBox.setChecked(true);
            } else {
                multiCheckBox.setChecked(false);
            }

            // CompoundButton notifies only when the state actually changes, so calling setChecked
            // with the state just received does not re-enter this listener. Example: unchecking
            // the box calls setMovieNotificationEnabled(false).
            movieCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        movieCheckBox.setChecked(true);
                        preferences.setMovieNotificationEnabled(true);
                    } else {
                        movieCheckBox.setChecked(false);
                        preferences.setMovieNotificationEnabled(false);
                    }
                }
            });

            seriesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        seriesCheckBox.setChecked(true);
                        preferences.setSeriesNotificationEnabled(true);
                    } else {
                        seriesCheckBox.setChecked(false);
                        preferences.setSeriesNotificationEnabled(false);
                    }
                }
            });

            // Wired like the others even though the box is hidden, so the user cannot toggle it
            // from this screen.
            musicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        musicCheckBox.setChecked(true);
                        preferences.setMusicNotificationEnabled(true);
                    } else {
                        musicCheckBox.setChecked(false);
                        preferences.setMusicNotificationEnabled(false);
                    }
                }
            });

            multiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        multiCheckBox.setChecked(true);
                        preferences.setMultiNotificationEnabled(true);
                    } else {
                        multiCheckBox.setChecked(false);
                        preferences.setMultiNotificationEnabled(false);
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
        // If onCreate failed before preferences was assigned, the first read below throws and this
        // catch prints it, so pausing does not crash on that path.
        try {
            // Values are read back from Preferences rather than from the checkboxes, so the hidden
            // music flag is included. Example: movie on and the rest off gives movie=enable,
            // series=disable, music=disable, multi=disable.
            Map<String, Object> params = new HashMap<>();
            // check if movie is enabled
            if (preferences.isMovieNotificationEnabled()) {
                params.put("movie","enable");
            } else {
                params.put("movie","disable");
            }

            // check if series is enabled
            if (preferences.isSeriesNotificationEnabled()) {
                params.put("series","enable");
            } else {
                params.put("series","disable");
            }

            // check if music is enabled
            if (preferences.isMusicNotificationEnabled()) {
                params.put("music","enable");
            } else {
                params.put("music","disable");
            }

            // check if multi is enabled
            if (preferences.isMultiNotificationEnabled()) {
                params.put("multi","enable");
            } else {
                params.put("multi","disable");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
